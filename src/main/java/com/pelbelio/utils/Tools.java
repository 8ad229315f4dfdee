/*
 * Stateless static helpers for network, storage, device and version queries, regex checks on
 * input, splitting prices for display, a circular bitmap crop and a short toast. Where an answer
 * is unavailable, most of them return false or "" rather than null.
 */
package com.pelbelio.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Tools {

	/**
	 * 判断网络是否连接
	 */
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null, which is treated as having no network.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not connected also counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 判断SD卡是否可用
	 */
	public static boolean checkExternalStorageState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 获取缓存文件路径：SD卡根目录 + Constants.STORAGE_PATH
	 */
	public static String getBralemexStoragePath() {
		// The card is not checked here; call checkExternalStorageState first.
		return Environment.getExternalStorageDirectory().getPath() + Constants.STORAGE_PATH;
	}

	/**
	 * 获取设备ID(ANDROID_ID)，取不到时返回""
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * 获取当前应用的版本名，取不到时返回""
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 判断服务是否在运行
	 * 
	 * @param className 服务的完整类名
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; matching uses the full class name, so
		// a simple name never matches.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否全部为数字，null和""返回false
	 */
	public static boolean isNumeric(String str) {
		// Pattern.matches needs the whole string to match, so "12a" fails.
		return str != null && Pattern.matches("[0-9]+", str);
	}

	/**
	 * 手机号码：11位，1开头，第二位3-9
	 */
	public static boolean isMobilePhoneNumberValid(String phoneNumber) {
		// E.g. 13800000000 passes, 12800000000 fails on its second digit, and a 10-digit number
		// fails on length.
		return phoneNumber != null && Pattern.matches("1[3-9][0-9]{9}", phoneNumber);
	}

	/**
	 * 邮箱格式
	 */
	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}", email);
	}

	/**
	 * 身份证号码：15位数字，或17位数字加一位数字或X
	 */
	public static boolean isIDcard(String idCard) {
		// Only length and characters are checked, and a lowercase x is accepted too.
		return idCard != null && Pattern.matches("[0-9]{15}|[0-9]{17}[0-9Xx]", idCard);
	}

	/**
	 * 价格保留两位小数后小数点前的部分，如"99.5"得"99"
	 */
	public static String getBeforeDot(String price) {
		String text = formatPrice(price);
		int dot = text.indexOf('.');
		// When formatting failed and the text has no dot, the whole text is returned, e.g. "abc".
		return dot < 0 ? text : text.substring(0, dot);
	}

	/**
	 * 价格保留两位小数后从小数点起的部分，如"99.5"得".50"
	 */
	public static String getAfterDot(String price) {
		String text = formatPrice(price);
		int dot = text.indexOf('.');
		return dot < 0 ? "" : text.substring(dot);
	}

	private static String formatPrice(String price) {
		try {
			// The pattern gives two decimals and at least one integer digit, e.g. 5 gives 5.00 and
			// 0.5 gives 0.50 in a locale that uses a dot.
			return new DecimalFormat("#0.00").format(Double.parseDouble(price));
		} catch (Exception e) {
			// Null or unparsable input falls back to the trimmed text or "", so neither split
			// helper throws.
			return price == null ? "" : price.trim();
		}
	}

	/**
	 * 把图片裁成圆形(取中间的正方形)
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The crop is the centred square of the shorter side, e.g. a 300x200 image keeps the
		// 200x200 region that starts at x 50.
		int side = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, which is why the
		// circle has to be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}

	public static void toToast(Context context, String msg) {
		// Toasts must be shown from a thread with a Looper, normally the UI thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
