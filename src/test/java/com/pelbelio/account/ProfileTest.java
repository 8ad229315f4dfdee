/*
 * Tests SetMyDataActivity for a logged-in user. It covers saving a changed nickname and sex,
 * refusing a short nickname, clamping a future birthday to today, and storing an avatar picked
 * from the gallery. popup() reads views from the latest popup window the app opened, and save()
 * taps the control beside the back button. Both helpers therefore depend on the screen's layout
 * rather than on ids of their own.
 */
package com.pelbelio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.SetMyDataActivity;
import com.pelbelio.utils.UserInfoStorageManager;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.Users;

/** Profile (issue 6, job 5): SetMyDataActivity, opened from the my page's avatar. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
	private SetMyDataActivity activity;

	@Before
	public void open() {
		TestSupport.server();
		TestSupport.login();
		activity = Robolectric.setupActivity(SetMyDataActivity.class);
	}

	private View popup(int id) {
		// Only the most recent popup is searched, so a call must follow the tap that opened the
		// wanted popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	private void save() {
		// The save control is reached by position, as the second child of the back button's parent
		// in the title bar.
		View back = activity.findViewById(R.id.ivBtn_settings_back);
		((ViewGroup) back.getParent()).getChildAt(1).performClick();
	}

	@Test
	public void savedProfileIsStoredHereAndOnTheServer() {
		((EditText) activity.findViewById(R.id.et_nickname_mydata)).setText("小张同学");
		((CheckBox) activity.findViewById(R.id.cb_sex_mydata)).setChecked(true);
		// The box is checked before saving, and the stored sex is read back below as 2.
		save();
		// Finishing follows the server's acceptance, so the local and server values are checked
		// only after it.
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小张同学", UserInfoStorageManager.instance().getNickName(activity));
		assertEquals("2", UserInfoStorageManager.instance().getSex(activity));
		synchronized (ShopData.get()) {
			assertEquals("小张同学", ShopData.text(Users.find("zhangsan"), "nick_name"));
		}
	}

	@Test
	public void shortNicknameIsRefused() {
		((EditText) activity.findViewById(R.id.et_nickname_mydata)).setText("小张");
		// 小张 has two characters and is refused by the screen's own check, so the toast is read at
		// once.
		save();
		assertEquals("昵称错误，请重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void futureBirthdayGivesToday() {
		// Opens the birthday popup, whose date picker is then set to 1 January of next year.
		activity.findViewById(R.id.birthdayLayout).performClick();
		Calendar today = Calendar.getInstance();
		((DatePicker) popup(R.id.dt_birthday_datePicker)).updateDate(today.get(Calendar.YEAR) + 1, 0, 1);
		popup(R.id.tv_birthday_popop_finish).performClick();
		assertEquals("您选的日期大于今天日期", ShadowToast.getTextOfLatestToast());
		// After the refusal the birthday field shows today in year年month月day日 form, with the month
		// turned from 0-based to 1-based.
		assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH)
				+ "日", TestSupport.text(activity, R.id.tv_birthday_mydata));
	}

	@Test
	public void avatarFromTheGalleryIsKeptLocally() {
		// Marks external storage as mounted before the avatar is chosen, since the portrait ends
		// up as a file checked at the end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.rl_set_head_mydata).performClick();
		popup(R.id.bt_open_pic_set_photo).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// a gallery that gives only the picture's Uri
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// A result that holds only a Uri and no bitmap extra gives the load-failure toast.
		assertEquals("加载图片失败", ShadowToast.getTextOfLatestToast());
		// A result carrying a data bitmap of 183 by 132 pixels is what the screen keeps as the
		// portrait.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(183, 132, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, cropped);
		// The portrait path kept by UserInfoStorageManager must now point to an existing file.
		assertTrue(new File(UserInfoStorageManager.instance().getPortraitPath(activity)).exists());
	}
}
