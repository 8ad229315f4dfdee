/*
 * DES encryption helpers paired with Base64 text encoding. encryptStr encrypts with desCrypto and
 * then Base64-encodes the result. decryptStr does the reverse, decoding Base64 before calling
 * decrypt, so output from one must reach the other unchanged. Both sides build their key from the
 * two constants below, which must hold the same bytes for a round trip to work.
 */
package com.pelbelio.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {

	/**
	 * Base64编码和DES加密解密码
	 */

	public static final String EN_DEY_CODE = "YOUR_KEY";
	public static final String DE_DEY_CODE = "YOUR_KEY";

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static byte[] encryptStr(byte[] byteMing) {
		byte[] byteMi = null;
		try {

			// Any failure inside the try block, including the Base64 step, is rethrown as a
			// RuntimeException rather than returned as null.
			byteMi = Base64.encode(desCrypto(byteMing), Base64.DEFAULT);
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
		return byteMi;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static byte[] decryptStr(byte[] src) {
		byte[] byteMi = null;
		try {
			byteMi = decrypt(Base64.decode(src, Base64.DEFAULT));
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
		return byteMi;
	}

	/**
	 * 对具体的byte数组进行des加密操作
	 * 
	 * @param datasource
	 *            要加密的数组
	 * @return 加密的结果byte数组
	 */
	public static byte[] desCrypto(byte[] datasource) {

		byte[] bt = null;
		try {
			SecureRandom random = new SecureRandom();
			// DESKeySpec needs at least 8 key bytes and uses only the first 8. getBytes uses the
			// platform default charset.
			DESKeySpec desKey = new DESKeySpec(EN_DEY_CODE.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
			// 现在，获取数据并加密
			bt = cipher.doFinal(datasource);

		} catch (Throwable e) {
			// Failures are only printed, and the method then returns null.
			e.printStackTrace();
		}

		return bt;
	}

	/**
	 * 对具体的src数组进行des解密操作
	 * 
	 * @param src
	 *            要解密的数组
	 * @return 解密的结果byte数组
	 */
	public static byte[] decrypt(byte[] src) {
		byte[] bt = null;

		try {

			SecureRandom random = new SecureRandom();

			// 创建一个DESKeySpec对象
			DESKeySpec desKey = new DESKeySpec(DE_DEY_CODE.getBytes());
			// 创建一个密匙工厂
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// 将DESKeySpec对象转换成SecretKey对象
			SecretKey securekey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成解密操作
			Cipher cipher = Cipher.getInstance("DES");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, securekey, random);

			// Cipher.getInstance("DES") uses the provider's default mode and padding, so
			// decryption only matches data encrypted under the same defaults. A wrong key or
			// corrupt input leaves bt as null.
			bt = cipher.doFinal(src);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bt;
	}
}
