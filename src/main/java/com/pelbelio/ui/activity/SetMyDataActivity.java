/*
 * Lets the signed-in user edit nickname, sex, birthday and avatar, sends the profile to the server
 * as a PATCH and stores the returned fields locally. onCreate fills the form from
 * UserInfoStorageManager and inflates two popup layouts, a date picker and a photo-source menu,
 * which makePopopWindow shows on demand; the single onClick handles every tap by view id. A camera
 * shot is written to a file and handed to the crop activity, and the cropped bitmap comes back
 * through onActivityResult under the gallery request code. There it is shown rounded and saved to
 * app storage, and that path becomes the stored portrait. saveOnClick sends the request, and
 * inflateContentViews saves the reply and closes the screen.
 */
package com.pelbelio.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.utils.DateUtil;
import com.pelbelio.utils.Tools;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SetMyDataActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * mydata_birthday and tv_birthday_mydata are injected from the same view id, so both name the
	 * one birthday TextView; the date picker writes through the first and saveOnClick reads the
	 * second.
	 */
	@ViewInject(R.id.tv_birthday_mydata)
	private TextView mydata_birthday;
	@ViewInject(R.id.birthdayLayout)
	private LinearLayout birthdayLayout;
	@ViewInject(R.id.rl_set_head_mydata)
	private RelativeLayout rl_set_head_mydata;
	@ViewInject(R.id.tv_birthday_mydata)
	private TextView tv_birthday_mydata;
	@ViewInject(R.id.et_nickname_mydata)
	private EditText et_nickname_mydata;
	@ViewInject(R.id.cb_sex_mydata)
	private CheckBox cb_sex_mydata;
	@ViewInject(R.id.ivBtn_settings_back)
	private ImageButton ivBtn_settings_back;
	@ViewInject(R.id.iv_head_my_data)
	private ImageView iv_head_my_data;

	/**
	 * Root views of the two popups, inflated once in onCreate and reused each time makePopopWindow
	 * wraps one in a new PopupWindow.
	 */
	private View popopwindow;
	private RelativeLayout popopwindowMain;
	private View set_photo;
	private View parent;
	private DatePicker datapicker;
	private LinearLayout ll_content_set_photo;
	private Button bt_open_camera_set_photo;
	private Button bt_open_pic_set_photo;
	private Button bt_cancle_set_photo;
	/**
	 * The popup most recently shown, replaced on every makePopopWindow call; the dismiss calls in
	 * onClick rely on a popup having been opened first.
	 */
	private PopupWindow pop;
	private static final int LOGOUT_WITH_DATA = 3050;
	/**
	 * Request codes for startActivityForResult; the crop step reuses PHOTO_PICKED_WITH_DATA, so
	 * camera and gallery images end in the same result branch.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;

	// 拍照图片的存储目录
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Set by doTakePhoto before the camera starts and read when the camera result arrives, to feed
	 * the crop step.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private LoginRestApiBean loginRestApiBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydata);
		ViewUtils.inject(this);
		// The string "false" is treated the same as an empty nickname, so the field starts blank
		// instead of showing it.
		if (TextUtils.isEmpty(UserInfoStorageManager.instance().getNickName(
				this))
				|| UserInfoStorageManager.instance().getNickName(this)
						.equals("false")) {
			et_nickname_mydata.setText("");
		} else {
			et_nickname_mydata.setText(UserInfoStorageManager.instance()
					.getNickName(this));
		}
		// The stored birth date is in seconds, hence the multiply by 1000 before formatting; when
		// none is stored, a fixed constant is formatted instead.
		if (TextUtils.isEmpty(UserInfoStorageManager.instance().getBirthDate(
				this))) {
			String birthDate = DateUtil.getSimpleDate(
					"yyyy" + "年" + "MM" + "月" + "dd" + "日", 20 * 50);
			tv_birthday_mydata.setText(birthDate);
		} else {
			String birthDate = DateUtil.getSimpleDate(
					"yyyy" + "年" + "MM" + "月" + "dd" + "日",
					Long.parseLong(UserInfoStorageManager.instance()
							.getBirthDate(this)) * 1000L);
			tv_birthday_mydata.setText(birthDate);
		}
		// Checked means sex 2: any stored value other than "1", including none, checks the box,
		// which matches saveOnClick sending 2 when checked and 1 otherwise.
		if (TextUtils.isEmpty(UserInfoStorageManager.instance().getSex(this))
				|| !UserInfoStorageManager.instance().getSex(this).equals("1")) {
			cb_sex_mydata.setChecked(true);
		} else {
			cb_sex_mydata.setChecked(false);
		}

		/* 设置头像 */
		initData();

		// 生日控件 生日弹出框视图
		popopwindow = getLayoutInflater().inflate(R.layout.birthdaypopopwindow,
				null);
		TextView close = (TextView) popopwindow
				.findViewById(R.id.tv_birthday_popop_close);
		TextView finish = (TextView) popopwindow
				.findViewById(R.id.tv_birthday_popop_finish);
		datapicker = (DatePicker) popopwindow
				.findViewById(R.id.dt_birthday_datePicker);
		popopwindowMain = (RelativeLayout) popopwindow
				.findViewById(R.id.rl_birthday_popopwindow);

		// 选择图片弹出框视图
		set_photo = LayoutInflater.from(this).inflate(R.layout.set_photo, null);
		ll_content_set_photo = (LinearLayout) set_photo
				.findViewById(R.id.ll_content_set_photo);

		bt_open_camera_set_photo = (Button) set_photo
				.findViewById(R.id.bt_open_camera_set_photo);
		bt_open_pic_set_photo = (Button) set_photo
				.findViewById(R.id.bt_open_pic_set_photo);
		bt_cancle_set_photo = (Button) set_photo
				.findViewById(R.id.bt_cancle_set_photo);

		// One listener serves every control, including buttons inside the popups, and onClick
		// tells them apart by id.
		birthdayLayout.setOnClickListener(this);
		close.setOnClickListener(this);
		finish.setOnClickListener(this);
		bt_open_camera_set_photo.setOnClickListener(this);
		bt_open_pic_set_photo.setOnClickListener(this);
		bt_cancle_set_photo.setOnClickListener(this);
		rl_set_head_mydata.setOnClickListener(this);
		ivBtn_settings_back.setOnClickListener(this);

	}

	/**
	 * A null bean or one carrying errors only shows a failure toast; a complete_user_info reply is
	 * cast to LoginRestApiBean, persisted by disposeLoginBean, and then the screen closes. Other
	 * operations get no handling here.
	 */
	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);
		if (bean != null) {
			if (bean.errors != null) {
				Toast.makeText(SetMyDataActivity.this, "服务器请求失败~",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (bean.operation.equals("complete_user_info")) {
				Toast.makeText(SetMyDataActivity.this, "修改成功",
						Toast.LENGTH_LONG).show();
				loginRestApiBean = (LoginRestApiBean) bean.data.attributes;
				disposeLoginBean(loginRestApiBean);
				finish();
			}

		} else {
			Toast.makeText(SetMyDataActivity.this, "服务器请求失败~",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 处理登录结果集
	 * 
	 * 
	 * @param results
	 */
	private void disposeLoginBean(LoginRestApiBean results) {
		// Marks the session as logged in with auto-login and overwrites every stored profile field
		// with the server's copy, so the next onCreate shows what the server accepted.
		UserInfoStorageManager.instance().saveIsLogin(this, true);
		UserInfoStorageManager.instance().saveIsAutoLogin(this, true);
		UserInfoStorageManager.instance().saveLoginName(this,
				results.user_name);
		UserInfoStorageManager.instance()
				.saveBirthDate(this, results.birthday);
		UserInfoStorageManager.instance().saveEmail(this, results.email);
		UserInfoStorageManager.instance().saveMobileNumber(this,
				results.telephone);
		UserInfoStorageManager.instance().saveNickName(this, results.nick_name);
		UserInfoStorageManager.instance().savePortraitUrl(this, results.photo);
		UserInfoStorageManager.instance().saveRealName(this, results.real_name);
		UserInfoStorageManager.instance().saveSex(this, results.sex);
	}

	/**
	 * 提交保存个人资料
	 * 
	 * @param view
	 */
	public void saveOnClick(View view) {
		// The nickname must be 4 to 16 characters after trimming: "abc" gets the error toast,
		// "abcd" is sent.
		String nick_name = et_nickname_mydata.getText().toString().trim();
		String birthday = tv_birthday_mydata.getText().toString();
		int sex;
		if (cb_sex_mydata.isChecked()) {
			sex = 2;
		} else {
			sex = 1;
		}
		if (nick_name.length() >= 4 && nick_name.length() <= 16) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("nick_name", nick_name);
			map.put("sex", sex);
			// The birthday is sent as whatever DateUtil.getStringToDate makes of the displayed
			// text, so that text must keep the year/month/day form that onCreate and the date
			// picker write.
			map.put("birthday", DateUtil.getStringToDate(birthday));
			BaseReqData reqData = new BaseReqData("complete_user_info", map,
					false);
			RequestWrapper requesWrapper = null;
			// The user id in the URL is the first usable of the login name (non-empty), the mobile
			// number and the email (each not "false"); the three requests are otherwise identical
			// PATCHes.
			if (!UserInfoStorageManager.instance().getLoginName(this)
					.equals("")) {
				requesWrapper = new RequestWrapper(
						reqData,
						LoginRestApiBean.class,
						"http://api.mall.example:8001"
								+ "/users/"
								+ UserInfoStorageManager.instance()
										.getLoginName(this),
						ReqOperations.PATCH_ACTION, "complete_user_info", null);
			} else if (!UserInfoStorageManager.instance().getMobileNumber(this)
					.equals("false")) {
				requesWrapper = new RequestWrapper(
						reqData,
						LoginRestApiBean.class,
						"http://api.mall.example:8001"
								+ "/users/"
								+ UserInfoStorageManager.instance()
										.getMobileNumber(this),
						ReqOperations.PATCH_ACTION, "complete_user_info", null);
			} else if (!UserInfoStorageManager.instance().getEmail(this)
					.equals("false")) {
				requesWrapper = new RequestWrapper(
						reqData,
						LoginRestApiBean.class,
						"http://api.mall.example:8001"
								+ "/users/"
								+ UserInfoStorageManager.instance().getEmail(
										this), ReqOperations.PATCH_ACTION,
						"complete_user_info", null);
			}
			requestNetwork(requesWrapper, true);// 请求服务器
		} else {
			Toast.makeText(this, "昵称错误，请重新输入",Toast.LENGTH_SHORT).show();
		}
	}

	// 初始化头像
	public void initData() {
		// Shows the stored portrait file rounded by Tools.toRoundBitmap, and falls back to the
		// bundled my_head image when no path is stored or the file no longer exists.
		if (!TextUtils.isEmpty(UserInfoStorageManager.instance()
				.getPortraitPath(this))) {
			String head = UserInfoStorageManager.instance()
					.getPortraitPath(this);
			File file = new File(head);
			if (file.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(head);
				iv_head_my_data.setImageBitmap(Tools.toRoundBitmap(bm));
			} else {
				iv_head_my_data.setImageBitmap(Tools.toRoundBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.my_head)));
			}
		} else {
			iv_head_my_data.setImageBitmap(Tools.toRoundBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.my_head)));
		}

	}

	/** 处理拍照、选图和裁剪的返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		// Cancelled results are ignored. The camera branch only forwards the captured file to
		// cropping; the crop and the gallery pick both return under PHOTO_PICKED_WITH_DATA, with
		// the bitmap in the "data" extra because return-data is requested.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case CAMERA_WITH_DATA: {// 拍照后成功的回调
				doCropPhoto(mCurrentPhotoFile);
				break;
			}
			case PHOTO_PICKED_WITH_DATA: {// 图库
				Bitmap photo = imageReturnIntent.getParcelableExtra("data");
				if (photo == null) {// 只返回了图片的Uri
					Toast.makeText(this, "加载图片失败", Toast.LENGTH_LONG).show();
					break;
				}
				Log.e("photo==", photo + "");
				System.out.println(photo);
				// The bitmap is shown at once and then saved, and saving also points the stored
				// portrait path at the new file.
				iv_head_my_data.setImageBitmap(Tools.toRoundBitmap(photo));
				saveImage(photo);
				System.out.println("set new photo");
				break;
			}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBtn_settings_back:
			finish();
			break;
		case R.id.tv_birthday_popop_close:
			pop.dismiss();
			break;
		case R.id.tv_birthday_popop_finish:
			pop.dismiss();
			// DatePicker months are 0-based, hence +1 here and -1 when building the Date; today is
			// built with the same constructor, so both dates compare on the same basis.
			int day = datapicker.getDayOfMonth();
			int month = datapicker.getMonth() + 1;
			int year = datapicker.getYear();
			Calendar calendar = Calendar.getInstance();
			Date currD = new Date(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));// 当天
			Date d = new Date(year, month - 1, day);
			// Only dates strictly before today are accepted: picking today or a later day shows
			// the toast and writes today's date instead.
			if (d.before(currD)) {
				mydata_birthday.setText(d.getYear() + "年" + (d.getMonth() + 1)
						+ "月" + d.getDate() + "日");
			} else {
				Toast.makeText(SetMyDataActivity.this, "您选的日期大于今天日期",Toast.LENGTH_SHORT)
						.show();
				mydata_birthday.setText(currD.getYear() + "年"
						+ (currD.getMonth() + 1) + "月" + currD.getDate() + "日");
			}
			break;
		case R.id.rl_set_head_mydata:
			makePopopWindow(true);
			break;
		case R.id.birthdayLayout:
			makePopopWindow(false);
			break;
		case R.id.bt_open_camera_set_photo:// 拍照获取图片
			pop.dismiss();
			// The camera is started only when external storage is mounted, because the photo file
			// is written there.
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
				doTakePhoto();
			} else {
				Toast.makeText(this, "1", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.bt_open_pic_set_photo:// 从图库获取图片
			pop.dismiss();
			doPickPhotoFromGallery();
			break;
		case R.id.bt_cancle_set_photo:
			pop.dismiss();
			break;
		}

	}

	// 请求Gallery程序
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "5", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Asks the picker for a 183 by 132 crop and for the resulting bitmap inline as "data", which
	 * onActivityResult reads.
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 183);
		intent.putExtra("aspectY", 132);
		intent.putExtra("outputX", 183);
		intent.putExtra("outputY", 132);
		intent.putExtra("return-data", true);
		return intent;
	}

	// 请求Camera程序拍照
	protected void doTakePhoto() {
		try {
			// The directory is created before the file is named so the camera can write into it;
			// getPhotoFileName also records a portrait path as a side effect.
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的片指定文件名
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "sd", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * EXTRA_OUTPUT makes the camera write the full photo to f instead of returning it, which is
	 * why the file is kept in mCurrentPhotoFile.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	// 用当前时间给取得的图片命名
	private String getPhotoFileName() {
		// One Date is formatted twice, so the recorded portrait path and the returned name share a
		// timestamp such as IMG_ followed by 14 digits and .jpg; two calls within the same second
		// produce the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		UserInfoStorageManager.instance().savePortraitPath(
				this,
				Tools.getBralemexStoragePath() + "/" + dateFormat.format(date)
						+ ".jpg");
		return dateFormat.format(date) + ".jpg";
	}

	// 请求Gallery程序裁剪图片
	protected void doCropPhoto(File f) {
		try {
			// Launch gallery to crop the photo
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			// Uses the gallery request code so the cropped bitmap is handled by the same branch as
			// a gallery pick.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "加载图片失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same crop size and inline return as getPhotoPickIntent, so both sources give equally sized
	 * avatars.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 183);
		intent.putExtra("aspectY", 132);
		intent.putExtra("outputX", 183);
		intent.putExtra("outputY", 132);
		intent.putExtra("return-data", true);
		return intent;
	}

	/** 弹出头像或生日选择框 */

	public void makePopopWindow(boolean isHead) {
		// A new full-screen, focusable PopupWindow wraps the reused popup view on each call, while
		// its content panel slides up 600 px over 200 ms with an overshoot.
		parent = this.getWindow().getDecorView();
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				600, 0);
		translateAnimation.setDuration(200);
		translateAnimation
				.setInterpolator(new OvershootInterpolator());
		animationSet.addAnimation(translateAnimation);
		if (isHead) {
			pop = new PopupWindow(set_photo, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
			ll_content_set_photo.startAnimation(animationSet);
		} else {
			pop = new PopupWindow(popopwindow, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
			popopwindowMain.startAnimation(animationSet);
		}

		// A background drawable is set so touches outside the content can dismiss the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/* 将bitmap图片保存到sd卡 */
	private void saveImage(Bitmap bitmap) {
		// Writes the bitmap as a quality-100 JPEG under a fresh timestamp name from
		// getPhotoFileName, which stores that same path as the portrait so initData finds it next
		// time.
		if (!Tools.checkExternalStorageState()) {
			Toast.makeText(this, "存储设备不可用!", Toast.LENGTH_SHORT).show();
			return;
		}
		File filePath = new File(Tools.getBralemexStoragePath());
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		FileOutputStream out = null;
		String filename = Tools.getBralemexStoragePath() + "/"
				+ getPhotoFileName();
		try {
			out = new FileOutputStream(filename);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
