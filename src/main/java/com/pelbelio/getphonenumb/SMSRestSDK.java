/*
 * Sends a template SMS by posting a signed JSON request to a configured SMS platform over HTTP.
 * Callers first set the server address, credentials, numbers and template through init and the
 * setters, then call sendTemplateSMS. That method asks getHttpRequestBase to stamp the current
 * time, compute an MD5 signature and build the POST with JSON headers. The body is read from the
 * instance fields at send time, and the timestamp and signature fields are overwritten on every
 * send.
 */
package com.pelbelio.getphonenumb;

import android.annotation.SuppressLint;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ytx.org.apache.http.HttpEntity;
import ytx.org.apache.http.HttpResponse;
import ytx.org.apache.http.client.methods.HttpGet;
import ytx.org.apache.http.client.methods.HttpPost;
import ytx.org.apache.http.client.methods.HttpRequestBase;
import ytx.org.apache.http.entity.BasicHttpEntity;
import ytx.org.apache.http.impl.client.DefaultHttpClient;
import ytx.org.apache.http.message.AbstractHttpMessage;
import ytx.org.apache.http.util.EntityUtils;

public class SMSRestSDK {

	public enum BodyType {
		Type_XML, Type_JSON
	}

	public enum AccountType {
		Accounts, SubAccounts
	}

	private static final int Request_Get = 0;
	private static final int Request_Post = 1;
	private static final String TemplateSMS = "SMS/TemplateSMS";

	/**
	 * This field has no setter, so it always stays Type_JSON and every request gets a JSON body
	 * and JSON headers.
	 */
	private BodyType BODY_TYPE = BodyType.Type_JSON;

	public void init(String serverIP, String serverPort) {
		SERVER_IP = serverIP;
		SERVER_PORT = serverPort;
	}

	public void setMethodName(String MethodName) {
		this.METHOD_NAME = MethodName;
	}

	public void setSpid(String Spid) {
		this.SPID = Spid;
	}

	public void setSpidPassword(String SpidPassword) {
		this.SPID_PSW = SpidPassword;
	}

	public void setTimestamp(String Timestamp) {
		this.TIME_STAMP = Timestamp;
	}

	public void setAppId(String AppId) {
		this.App_ID = AppId;
	}

	public void setSigParameter(String SigParameter) {
		this.SIG_PARAMETER = SigParameter;
	}

	public void setNbr(String CallerNbr, String CalleeNbr) {
		this.CALLER_NBR = CallerNbr;
		this.CALLEE_NBR = CalleeNbr;
	}

	public void setTemplateId(String TemplateId) {
		this.TEMPLATED_ID = TemplateId;
	}

	/**
	 * Returns the raw response text, or an empty string when any step fails, because exceptions
	 * after client creation are printed and swallowed; only a failure to create the client is
	 * rethrown as RuntimeException.
	 */
	public String sendTemplateSMS(String[] datas) {
		String result = "";
		
		DefaultHttpClient httpclient;
		try {
			httpclient = new DefaultHttpClient();
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new RuntimeException("初始化httpclient异常" + e1.getMessage());
		}
		HttpPost httppost;

		try {
			// Building the request also writes TIME_STAMP and SIG_PARAMETER, so the JSON below
			// carries freshly computed values rather than anything passed to setTimestamp or
			// setSigParameter.
			httppost = (HttpPost) getHttpRequestBase(Request_Post,
					TemplateSMS);
			String requsetbody ="";
			if (BODY_TYPE == BodyType.Type_JSON) {
				JsonObject json = new JsonObject();
				json.addProperty("MethodName", METHOD_NAME);
				json.addProperty("Spid", SPID);
				json.addProperty("SpidPsw", SPID_PSW);
				json.addProperty("Timestamp", TIME_STAMP);
				json.addProperty("AppId", App_ID);
				json.addProperty("SigParameter", SIG_PARAMETER);
				json.addProperty("CallerNbr", CALLER_NBR);
				json.addProperty("CalleeNbr", CALLEE_NBR);
				json.addProperty("TemplateId", TEMPLATED_ID);
				if (datas != null) {
					// Builds a JSON array literal by hand and then reparses it: for datas
					// {"1234","5"} the loop yields ["1234","5", and the replace below swaps the
					// final comma for ], giving ["1234","5"].
					StringBuilder sb = new StringBuilder("[");
					for (String s : datas) {
						sb.append("\"" + s + "\"" + ",");
					}
					sb.replace(sb.length() - 1, sb.length(), "]");
					JsonParser parser = new JsonParser();
					JsonArray Jarray = parser.parse(sb.toString())
							.getAsJsonArray();
					json.add("Datas", Jarray);
				}
				requsetbody = json.toString();
			}

			BasicHttpEntity requestBody = new BasicHttpEntity();
			requestBody.setContent(new ByteArrayInputStream(requsetbody
					.getBytes("UTF-8")));
			// The length is taken from the UTF-8 bytes, not the character count, so multibyte text
			// still gets a correct Content-Length.
			requestBody.setContentLength(requsetbody.getBytes("UTF-8").length);
			httppost.setEntity(requestBody);

			// 执行
			HttpResponse response;
			response = httpclient.execute(httppost);
			// 获得响应的消息
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				result = EntityUtils.toString(entity, "UTF-8");
			}
			// Consuming the entity releases its content before the connection manager is shut down
			// in finally.
			EntityUtils.consume(entity);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭连接 ,释放资源
			if (httpclient != null) {
				// Runs on both success and failure, so each call creates and tears down its own
				// client.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;

	}

	private String CALLEE_NBR;

	private String CALLER_NBR;

	public String App_ID;

	private String TIME_STAMP;

	private String SPID_PSW;

	private String SPID;

	private String SERVER_PORT;

	private String SERVER_IP;
	private String SIG_PARAMETER;

	private String TEMPLATED_ID;
	private String METHOD_NAME;

	private String dateToStr(Date date, String formatstr) {
		String str = null;
		if (null != date && !date.equals("")) {
			SimpleDateFormat formatter = new SimpleDateFormat(formatstr);
			str = formatter.format(date);
		}

		return str;
	}

	/**
	 * Type 0 is the only supported format, a 14-digit yyyyMMddHHmmss string; any other type throws
	 * IllegalArgumentException.
	 */
	private String dateToStr(Date date, int type) {
		String str = null;

		switch (type) {
		case 0:
			str = dateToStr(date, "yyyyMMddHHmmss");
			break;
		default:
			throw new IllegalArgumentException("Type undefined : " + type);
		}

		return str;
	}

	private HttpRequestBase getHttpRequestBase(int Request_Type, String operation)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// 设置时间戳
		String timestamp = dateToStr(new Date(), 0);
		// The same timestamp string feeds both the body field and the signature below, so the
		// server can recompute the signature from the values it receives.
		this.TIME_STAMP = timestamp;

		// 设置签名字段
		String sig = this.SPID + timestamp + this.SPID_PSW;

		// The signature is the uppercase hex MD5 of SPID, timestamp and SPID_PSW concatenated in
		// that order.
		this.SIG_PARAMETER = md5Digest(sig);

		// 设置请求路径
		String url = getBaseUrl().append("/SendMessage").toString();
		HttpRequestBase mHttpRequestBase = null;
		if (Request_Type == Request_Get) {
			mHttpRequestBase = new HttpGet(url);
		} else if (Request_Type == Request_Post) {
			mHttpRequestBase = new HttpPost(url);
		}
		setHttpHeader(mHttpRequestBase);// 设置请求头
		return mHttpRequestBase;
	}

	private void setHttpHeader(AbstractHttpMessage httpMessage) {

		if (BODY_TYPE == BodyType.Type_JSON) {
			httpMessage.setHeader("Accept", "application/json");
			httpMessage.setHeader("Content-Type",
					"application/json;charset=utf-8");
		}

	}

	private StringBuffer getBaseUrl() {
		StringBuffer sb = new StringBuffer("http://");
		sb.append(this.SERVER_IP).append(":").append(this.SERVER_PORT);
		sb.append("/SMSPlatform");
		return sb;
	}

	/**
	 * Hashes the UTF-8 bytes of src and returns the 16-byte digest as 32 uppercase hex characters.
	 */
	public String md5Digest(String src) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		// 获得MD5摘要算法的 MessageDigest 对象
		MessageDigest md = MessageDigest.getInstance("MD5");
		// 使用指定的字节更新摘要
		return byte2HexStr(md.digest(src.getBytes("utf-8")));
	}

	@SuppressLint("DefaultLocale")
	private String byte2HexStr(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF treats the byte as unsigned: byte -1 becomes 255 and gives ff,
			// while byte 10 gives a, which is padded to 0A, so every byte yields exactly two
			// characters.
			String s = Integer.toHexString(b[i] & 0xFF);
			if (s.length() == 1) {
				sb.append("0");
			}
			sb.append(s.toUpperCase());
		}
		return sb.toString();

	}

}
