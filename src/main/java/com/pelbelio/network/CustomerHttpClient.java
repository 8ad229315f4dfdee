/*
 * Sends HTTP requests and returns the replies either as a ResultDataBean (response code plus
 * decoded body text) or as raw response bytes. Most methods use HttpURLConnection held in the
 * field conn, read the body through IOStreamUtil, then null inputStream and disconnect. httpDelete
 * and httpPatch use an Apache DefaultHttpClient instead. Because conn and inputStream are instance
 * fields that every call reassigns, one instance handles only one request at a time. Body bytes
 * become text with the platform default charset, and connection failures propagate as IOException,
 * except in uploadFile, which returns null.
 */
package com.pelbelio.network;

import android.util.Base64;

import com.pelbelio.ui.bean.ResultDataBean;
import com.pelbelio.utils.IOStreamUtil;
import com.pelbelio.utils.LogPrinter;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CustomerHttpClient {

	/**
	 * Connection of the request in progress. Each method replaces it and disconnects it before
	 * returning, except uploadFile, which uses its own local connection.
	 */
	private HttpURLConnection conn;

	private InputStream inputStream;

	/**
	 * Both timeouts are in milliseconds: 30 * 1000 = 30 000 ms, or 30 s. httpGet can shorten them,
	 * and uploadFile lengthens the read timeout.
	 */
	public static final int REQUEST_TIMEOUT = 30 * 1000;
	public static final int READ_TIMEOUT = 30 * 1000;

	public void disconnect() {

	}

	/**
	 * Builds the URL by plain concatenation, ReqUrl followed by req_url_param with no separator
	 * added, so the caller supplies any '?' or '&'. Only a 200 fills resultData; any other code
	 * leaves the bean at its defaults, and responseCode is never set here.
	 */
	public ResultDataBean httpSolrGet(String req_url_param, String ReqUrl)
			throws IOException {
		ResultDataBean resultDataBean = new ResultDataBean();
		StringBuffer strUrl = new StringBuffer(ReqUrl);
		strUrl.append(req_url_param);

		URL url = new URL(strUrl.toString());
		conn = (HttpURLConnection) url.openConnection();

		conn.setRequestMethod("GET");
		conn.setConnectTimeout(REQUEST_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);

		conn.connect();

		int responseCode = conn.getResponseCode();

		if (responseCode == 200) {
			inputStream = conn.getInputStream();
			byte[] buffer = IOStreamUtil.readInputStream(inputStream);
			resultDataBean.resultData = new String(buffer);

		}
		inputStream = null;
		conn.disconnect();
		return resultDataBean;
	}

	public ResultDataBean httpGet(String credentials, String ReqUrl)
			throws IOException {

		ResultDataBean resultDataBean = new ResultDataBean();
		StringBuffer strUrl = new StringBuffer(ReqUrl);

		URL url = new URL(strUrl.toString());

		LogPrinter.d("RequestUrl=" + url.toString());
		conn = (HttpURLConnection) url.openConnection();

		conn.setRequestMethod("GET");

		// The check finds the substring anywhere in the URL, so a host or parameter containing it
		// also gets the 2000 ms connect and read timeouts.
		if (ReqUrl.contains("start")) {
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(2000);

		} else {
			conn.setConnectTimeout(REQUEST_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
		}

		// The credentials text is Base64 encoded with NO_WRAP so the header value has no trailing
		// line break. With null, no Authorization header is sent.
		if (credentials != null) {
			String base64Str = Base64.encodeToString(new String(credentials)
					.getBytes(), Base64.NO_WRAP);
			conn.setRequestProperty("Authorization", "Basic " + base64Str);
		}

		conn.connect();

		String result = null;
		int responseCode = conn.getResponseCode();
		LogPrinter.d("ResponseCode=" + responseCode);

		if (responseCode == 200) {
			inputStream = conn.getInputStream();
			byte[] buffer = IOStreamUtil.readInputStream(inputStream);
			result = new String(buffer);

			try {
				// URLDecoder throws on a '%' not followed by two hex digits, so such a '%' is
				// first escaped as %25. For example, "50% off" becomes "50%25 off" and decodes
				// back to "50% off". Decoding also turns every '+' into a space.
				String newStr = result.replaceAll("%(?![0-9a-fA-F]{2})",
						"%25");
				result = URLDecoder.decode(newStr, "UTF-8");
			} catch (Exception e) {

				e.printStackTrace();
			}

			resultDataBean.responseCode = responseCode;
			resultDataBean.resultData = result;

		} else {

			// The error body is decoded without that escaping. If decoding throws, the catch keeps
			// the undecoded text as resultData.
			inputStream = conn.getErrorStream();
			byte[] buffer = IOStreamUtil.readInputStream(inputStream);
			result = new String(buffer);

			try {
				result = URLDecoder.decode(result, "utf-8");
			} catch (Exception e) {

				e.printStackTrace();
			}

			resultDataBean.responseCode = responseCode;
			resultDataBean.resultData = result;

		}
		inputStream = null;
		conn.disconnect();
		return resultDataBean;
	}

	/**
	 * Sends the bytes as a JSON body. Success is any code from 200 to 300 inclusive. An empty
	 * success body is replaced with a fixed success text, so callers get non-empty resultData.
	 */
	public ResultDataBean httpPost(byte[] req_content_param, String ReqUrl,
			String credentials) throws IOException {
		ResultDataBean resultDataBean = new ResultDataBean();
		URL url = new URL(ReqUrl);
		LogPrinter.d("RequestUrl=" + url.toString());

		conn = (HttpURLConnection) url.openConnection();

		conn.setRequestMethod("POST");

		conn.setConnectTimeout(REQUEST_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setDoOutput(true);
		conn.setDoInput(true);

		conn.setRequestProperty("Content-Type", "application/json");

		conn.setRequestProperty("Content-Length",
				String.valueOf(req_content_param.length));

		if (credentials != null) {

			String base64Str = Base64.encodeToString(new String(credentials)
					.getBytes(), Base64.NO_WRAP);
			conn.setRequestProperty("Authorization", "Basic " + base64Str);
		}

		// getOutputStream opens the connection, so the body is sent before connect(), which then
		// has no further effect.
		OutputStream outStream = conn.getOutputStream();
		outStream.write(req_content_param);

		outStream.flush();
		outStream.close();

		conn.connect();

		String result = null;
		int responseCode = conn.getResponseCode();
		LogPrinter.d("ResponseCode=" + responseCode);

		if (responseCode >= 200 && responseCode <= 300) {
			inputStream = conn.getInputStream();
			byte[] buffer = IOStreamUtil.readInputStream(inputStream);
			result = new String(buffer);
			try {
				result = URLDecoder.decode(result.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

			resultDataBean.responseCode = responseCode;
			if (result == null | result.equals("")) {

				resultDataBean.resultData = "成功";
			} else {
				resultDataBean.resultData = result;
			}

		} else {

			inputStream = conn.getErrorStream();
			byte[] buffer = IOStreamUtil.readInputStream(inputStream);
			// With no readable error body, resultData stays unset while responseCode is still
			// recorded.
			if (buffer != null) {
				result = new String(buffer);
				try {
					result = URLDecoder.decode(result.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();

				}

				resultDataBean.resultData = result;

			}

			resultDataBean.responseCode = responseCode;
		}

		inputStream = null;
		conn.disconnect();
		return resultDataBean;
	}

	/**
	 * Unlike the other methods, this one uses credentials without a null check, so credentials
	 * must be non-null. Only status 204 counts as success. Any other status, 200 included, yields
	 * its code with empty resultData, and the response body is never read.
	 */
	public ResultDataBean httpDelete(String ReqUrl, String credentials)
			throws IOException {
		ResultDataBean resultDataBean = new ResultDataBean();
		LogPrinter.d("RequestUrl=" + ReqUrl.toString());

		HttpClient httpcleint = new DefaultHttpClient();

	    String base64Str = Base64.encodeToString(new String(credentials).getBytes(), Base64.NO_WRAP);		
	    HttpDelete delete = new HttpDelete(ReqUrl);
	    delete.addHeader("Content-Type", "application/json");			
	    delete.addHeader("Authorization", "Basic " + base64Str);
	    
	    
	    HttpResponse response = httpcleint.execute(delete);
	    LogPrinter.d("code="+ response.getStatusLine().getStatusCode());
	    if(response.getStatusLine().getStatusCode()==204){	    
	    resultDataBean.responseCode = 204;
	    resultDataBean.resultData = "成功";
	    }else{
	    	
	    	resultDataBean.responseCode =response.getStatusLine().getStatusCode();	
	    	resultDataBean.resultData ="";
	    }
	   
		 return resultDataBean;
		
	}

	public ResultDataBean httpPatch(String req_content_param, String ReqUrl,
			String credentials) throws IOException {
		ResultDataBean resultDataBean = new ResultDataBean();
		LogPrinter.d("RequestUrl=" + ReqUrl.toString());

		HttpClient httpcleint = new DefaultHttpClient();

		// The request sent is an HTTP PUT carrying req_content_param as a UTF-8 JSON entity.
		HttpPut httpPatch = new HttpPut(ReqUrl);
		httpPatch.addHeader("Content-Type", "application/json");

		if (credentials != null) {
			String base64Str = Base64.encodeToString(
					new String(credentials).getBytes(), Base64.NO_WRAP);
			httpPatch.addHeader("Authorization", "Basic " + base64Str);
		}
		httpPatch.setEntity(new StringEntity(req_content_param, "UTF-8"));

		HttpResponse response = httpcleint.execute(httpPatch);

		LogPrinter.d("code=" + response.getStatusLine().getStatusCode());

		if (response.getStatusLine().getStatusCode() >= 200
				&& response.getStatusLine().getStatusCode() < 300) {

			// Any 2xx is reported as 200; for example, a 204 reply yields responseCode 200.
			// resultData is the body text when an entity exists, otherwise the fixed success text.
			resultDataBean.responseCode = 200;
			resultDataBean.resultData = "成功";
			String result = null;
			if (response.getEntity() != null) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			if (result != null) {
				resultDataBean.resultData = result;
			}

		} else {
			resultDataBean.responseCode = response.getStatusLine()
					.getStatusCode();
			String result = null;
			if (response.getEntity() != null) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			// On failure, resultData is the body text, or null when the response has no entity.
			resultDataBean.resultData = result;

		}

		return resultDataBean;
	}

	/**
	 * This overload uses a fixed base URL and appends the parameter string after '?', so "a=1"
	 * gives the base followed by "?a=1". Returns the raw body bytes on 200 and null for any other
	 * code.
	 */
	public byte[] httpGet(String req_url_param) throws IOException {
		byte[] buffer = null;
		StringBuffer strUrl = new StringBuffer("http://mall-api.example/");
		strUrl.append("?");
		strUrl.append(req_url_param);

		URL url = new URL(strUrl.toString());

		LogPrinter.d("RequestUrl=" + url.toString());
		conn = (HttpURLConnection) url.openConnection();

		conn.setRequestMethod("GET");

		conn.setConnectTimeout(REQUEST_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);

		conn.connect();

		int responseCode = conn.getResponseCode();
		LogPrinter.d("ResponseCode=" + responseCode);

		if (responseCode == 200) {
			inputStream = conn.getInputStream();
			buffer = IOStreamUtil.readInputStream(inputStream);
		}
		inputStream = null;
		conn.disconnect();
		return buffer;
	}

	/**
	 * 调用主数据接口时采用
	 */
	public byte[] httpPost(byte[] req_content_param) throws IOException {
		// Stays null unless the server answers 200. DataRequestTask.networkTask reports a null
		// return as a failed request.
		byte[] buffer = null;
		URL url = new URL("http://mall-api.example/");
		LogPrinter.d("RequestUrl=" + url.toString());

		conn = (HttpURLConnection) url.openConnection();

		conn.setRequestMethod("POST");

		conn.setConnectTimeout(REQUEST_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setDoOutput(true);
		conn.setDoInput(true);

		// Content-Length is the exact byte count of the array, so the array must hold the whole
		// body.
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length",
				String.valueOf(req_content_param.length));

		OutputStream outStream = conn.getOutputStream();
		outStream.write(req_content_param);

		outStream.flush();
		outStream.close();

		conn.connect();

		int responseCode = conn.getResponseCode();
		LogPrinter.d("ResponseCode=" + responseCode);

		if (responseCode == 200) {
			inputStream = conn.getInputStream();
			buffer = IOStreamUtil.readInputStream(inputStream);
		}
		inputStream = null;
		conn.disconnect();
		return buffer;
	}

	/**
	 * 图片上传
	 */
	public byte[] uploadFile(String picPath) {
		// The whole body of the method sits inside one try that only prints the stack trace, so
		// this stays null on any exception or non-200 reply.
		byte[] buffer = null;
		long dataLength = 0;
		LogPrinter.i("picPath=" + picPath);

		try {
			URL url = new URL("http://mall-api.example/upload");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			// Allow Inputs & Outputs
			con.setDoInput(true);
			con.setDoOutput(true);

			// Enable POST method
			con.setRequestMethod("POST");

			con.setConnectTimeout(REQUEST_TIMEOUT);
			// The read timeout is 300000 ms, five minutes, ten times the 30 s connect timeout.
			con.setReadTimeout(300000);
			// The file bytes are written raw as the body, with no multipart framing and no
			// Content-Type header set.
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());

			// Write file
			File file = new File(picPath);
			float length = file.length();
			FileInputStream fStream = new FileInputStream(file);
			BufferedInputStream bStream = new BufferedInputStream(fStream);
			int bufferSize = 1024;
			byte[] bts = new byte[bufferSize];
			int bytesRead = 0;
		

			// Copies in 1024-byte chunks, and dataLength totals the bytes actually written. For
			// example, a 2500-byte file goes as 1024 + 1024 + 452, and the log shows 2500.
			while ((bytesRead = bStream.read(bts)) != -1) {
				ds.write(bts, 0, bytesRead);
				dataLength += bytesRead;
			}

			fStream.close();
			bStream.close();

			ds.flush();
			ds.close();
			// Asking for the response code completes the request after the output stream is
			// closed. The second getResponseCode call below returns the same cached code.
			int responseCode = con.getResponseCode();

			LogPrinter
					.i("上传图片 dataLength=" + dataLength + " responseCode=" + responseCode);

			if (con.getResponseCode() == 200) {
				inputStream = con.getInputStream();
				buffer = IOStreamUtil.readInputStream(inputStream);
			}
			inputStream = null;
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

}
