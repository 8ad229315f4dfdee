/*
 * Stores the logged-in user's profile and login flags as key/value pairs in one private
 * SharedPreferences file, with a saver for each key and getters for most. The singleton holds no
 * data of its own: every call fetches the preferences from the Context it is given, so any Context
 * of the app reaches the same file. Each write is committed before the method returns, so a getter
 * called right after it sees the new value.
 */
package com.pelbelio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户信息的存储(SharedPreferences)
 * 未登录时：登录名、昵称、生日、性别、头像等为""，手机号和邮箱为"false"
 */
public class UserInfoStorageManager {

	private static final String USER_INFO = "user_info";		/** 存储用户信息的SP **/
	private static final String IS_LOGIN = "is_login";
	private static final String IS_AUTO_LOGIN = "is_auto_login";
	private static final String LOGIN_NAME = "login_name";
	private static final String LOGIN_PASSWORD = "login_password";
	private static final String MOBILE_NUMBER = "mobile_number";
	private static final String EMAIL = "email";
	private static final String NICK_NAME = "nick_name";
	private static final String REAL_NAME = "real_name";
	private static final String BIRTH_DATE = "birth_date";
	private static final String SEX = "sex";
	private static final String PORTRAIT_URL = "portrait_url";
	private static final String PORTRAIT_PATH = "portrait_path";

	/**
	 * Created lazily by instance(), which is synchronized so two threads cannot each create one.
	 */
	private static UserInfoStorageManager instance;

	public static synchronized UserInfoStorageManager instance() {
		if (instance == null) {
			instance = new UserInfoStorageManager();
		}
		return instance;
	}

	/**
	 * Looks the file up by name on every call; MODE_PRIVATE keeps it readable only by this app.
	 */
	private SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
	}

	private void saveString(Context context, String key, String value) {
		// commit() writes on the calling thread and returns only after the write, unlike apply(),
		// which returns first and writes later.
		getSP(context).edit().putString(key, value).commit();
	}

	public void saveIsLogin(Context context, boolean isLogin) {
		getSP(context).edit().putBoolean(IS_LOGIN, isLogin).commit();
	}

	public void saveIsAutoLogin(Context context, boolean isAutoLogin) {
		getSP(context).edit().putBoolean(IS_AUTO_LOGIN, isAutoLogin).commit();
	}

	public boolean getIsAutoLogin(Context context) {
		// Reads false when nothing was saved, for example before the first login.
		return getSP(context).getBoolean(IS_AUTO_LOGIN, false);
	}

	public void saveLoginName(Context context, String loginName) {
		saveString(context, LOGIN_NAME, loginName);
	}

	public String getLoginName(Context context) {
		return getSP(context).getString(LOGIN_NAME, "");
	}

	public void saveLoginPassword(Context context, String password) {
		saveString(context, LOGIN_PASSWORD, password);
	}

	public String getLoginPassword(Context context) {
		return getSP(context).getString(LOGIN_PASSWORD, "");
	}

	public void saveMobileNumber(Context context, String mobileNumber) {
		saveString(context, MOBILE_NUMBER, mobileNumber);
	}

	public String getMobileNumber(Context context) {
		// The default here is the string "false", not "" as for the names, so a check for an empty
		// string will not detect a missing number.
		return getSP(context).getString(MOBILE_NUMBER, "false");
	}

	public void saveEmail(Context context, String email) {
		saveString(context, EMAIL, email);
	}

	public String getEmail(Context context) {
		// Same "false" default as the mobile number.
		return getSP(context).getString(EMAIL, "false");
	}

	public void saveNickName(Context context, String nickName) {
		saveString(context, NICK_NAME, nickName);
	}

	public String getNickName(Context context) {
		return getSP(context).getString(NICK_NAME, "");
	}

	public void saveRealName(Context context, String realName) {
		saveString(context, REAL_NAME, realName);
	}

	/**
	 * @param birthDate 秒数
	 */
	public void saveBirthDate(Context context, String birthDate) {
		// Stored exactly as given; nothing here checks that the text is a number.
		saveString(context, BIRTH_DATE, birthDate);
	}

	public String getBirthDate(Context context) {
		return getSP(context).getString(BIRTH_DATE, "");
	}

	public void saveSex(Context context, String sex) {
		saveString(context, SEX, sex);
	}

	public String getSex(Context context) {
		return getSP(context).getString(SEX, "");
	}

	public void savePortraitUrl(Context context, String portraitUrl) {
		saveString(context, PORTRAIT_URL, portraitUrl);
	}

	/**
	 * 本地头像文件路径
	 */
	public void savePortraitPath(Context context, String portraitPath) {
		// A separate key from the portrait URL, so saving one never overwrites the other.
		saveString(context, PORTRAIT_PATH, portraitPath);
	}

	public String getPortraitPath(Context context) {
		return getSP(context).getString(PORTRAIT_PATH, "");
	}
}
