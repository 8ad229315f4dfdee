package com.pelbelio.zzscratchshared;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BralemexActivity;
import com.pelbelio.ui.activity.LauncherActivity;
import com.pelbelio.ui.view.CustomGallery;
import com.pelbelio.ui.view.LoadingProgressDialog;
import com.pelbelio.utils.Tools;

@RunWith(AppTestRunner.class)
public class ScratchSharedTest {
	@Test
	public void all() {
		TestSupport.server();
		LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		TestSupport.waitUntil(() -> { TestSupport.idleFor(200); return ((CustomGallery) a.findViewById(R.id.gallery_banner_guide)).getAdapter() != null; });
		CustomGallery g = (CustomGallery) a.findViewById(R.id.gallery_banner_guide);
		System.out.println("GUIDE count=" + g.getAdapter().getCount() + " children=" + g.getChildCount());
		View last = g.getAdapter().getView(2, null, g);
		View btn = last.findViewById(R.id.btn_into);
		System.out.println("btn visible=" + (btn.getVisibility() == View.VISIBLE) + " first btn=" + g.getAdapter().getView(0, null, g).findViewById(R.id.btn_into).getVisibility());
		btn.performClick();
		Intent next = TestSupport.nextStarted();
		System.out.println("NEXT " + next);
		System.out.println("ver=" + Tools.getVersionName(a) + " net=" + Tools.checkNetworkState(a) + " id=" + Tools.getDeviceId(a) + " path=" + Tools.getBralemexStoragePath());
		System.out.println(Tools.getBeforeDot("99.5") + "|" + Tools.getAfterDot("99.5") + "|" + Tools.getAfterDot("100.0") + " " + Tools.isNumeric(null) + Tools.isNumeric("12") + Tools.isMobilePhoneNumberValid("13800138000") + Tools.isEmail("a@b.com") + Tools.isIDcard("11010519491231002X"));
		System.out.println("round=" + Tools.toRoundBitmap(android.graphics.BitmapFactory.decodeResource(a.getResources(), R.drawable.my_head)));

		BralemexActivity b = Robolectric.buildActivity(BralemexActivity.class).setup().get();
		ExpandableListView elv = (ExpandableListView) b.findViewById(R.id.elv_layout_menu);
		System.out.println("MENU groups=" + elv.getExpandableListAdapter().getGroupCount() + " first=" + ((com.pelbelio.ui.bean.CategoriesBean) elv.getExpandableListAdapter().getGroup(0)).category_name + " children=" + elv.getExpandableListAdapter().getChildrenCount(14));
		b.OpenMenuOnClick(null);
		System.out.println("menu open after toggle=" + ((com.pelbelio.ui.view.SlidingMenu) b.findViewById(R.id.id_menu)).getOpen());
		b.OpenMenuOnClick(null);
		b.onBackPressed();
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + d + " showing=" + d.isShowing() + " text=" + ((TextView) d.findViewById(R.id.tv_message_exit)).getText());
		d.findViewById(R.id.tv_quxiao_exit).performClick();
		System.out.println("after cancel showing=" + d.isShowing());
		b.showLoadingDialog("载入", null);
		LoadingProgressDialog l = b.mLoadingDialog;
		System.out.println("LOADING showing=" + l.isShowing() + " text=" + ((TextView) l.findViewById(R.id.loadingTv)).getText());
		b.dismissLoadingDialog();
		g.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}
}
