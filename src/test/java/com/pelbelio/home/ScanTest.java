/*
 * Drives the barcode scan flow end to end under Robolectric. capture() opens the capture screen
 * and fires the preview surface's callbacks so the camera starts. frame() builds a raw preview
 * frame, with a QR code painted into it when text is given. scan() feeds that frame to the
 * camera's preview callback and builds the result screen from the intent the capture screen
 * starts. The tests then follow the result screen into product, shop, web and plain-text outcomes,
 * and follow the history screen through open, delete and clear. setUp must run first so the beep
 * can play and every player created is recorded.
 */
package com.pelbelio.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BrandActivity;
import com.pelbelio.ui.activity.CaptureActivityPortrait;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.activity.TwoDimensionalHistoryActivity;
import com.pelbelio.ui.activity.TwoDimensionalResultActivity;
import com.pelbelio.ui.activity.WebViewActivity;

/** Job 5: scanning, its result and its history. */
@RunWith(AppTestRunner.class)
public class ScanTest {
	/**
	 * Shadows of every MediaPlayer created during a test, in creation order, filled by the
	 * listener installed in setUp; the first scan test reads index 0 as the beep.
	 */
	private final List<ShadowMediaPlayer> beeps = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		TestSupport.server();
		// Robolectric's shadow player only handles data sources that have media info registered,
		// so the raw beep resource gets a 200 ms duration and no preparation delay, letting it
		// prepare and start at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.bralemex.app.mall/" + R.raw.beep), new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.add(shadow));
	}

	/** Opens the capture screen, lets the camera's surface appear and returns it. */
	private static CaptureActivityPortrait capture(Intent intent) {
		// setup() takes the activity through create, start and resume, but the fake surface holder
		// never reports a surface on its own.
		CaptureActivityPortrait c = Robolectric.buildActivity(CaptureActivityPortrait.class, intent).setup().get();
		SurfaceView preview = (SurfaceView) c.findViewById(R.id.preview_view);
		// Calls surfaceCreated on each registered callback by hand, which is what lets the capture
		// screen open its camera; looping over a copy keeps a callback that adds or removes
		// callbacks from breaking the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(preview.getHolder());
		}
		return c;
	}

	/** A landscape NV21 preview frame of the camera's preview size, with the QR code of text in it (none for null). */
	private static byte[] frame(Camera camera, String text) throws Exception {
		// The frame size follows whatever preview size the camera parameters report, so it matches
		// the frames the capture screen expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full-resolution luminance plane followed by interleaved chroma taking half
		// as many bytes again, hence width × height × 3/2; a 640×480 preview would give 307200 +
		// 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// A uniform value of 200 gives a flat light image with nothing to decode, which is all a
		// null text leaves.
		java.util.Arrays.fill(frame, (byte) 200);
		if (text != null) {
			// The UTF-8 hint lets non-ASCII text, such as the Chinese plain-text case, be encoded.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					// Only the luminance plane is written: module (x, y) lands at row y + 90,
					// column x + 170, dark (10) for set modules and light (240) otherwise. The
					// preview must therefore be at least 470 pixels wide and 390 high, or the code
					// no longer lands as one square inside the luminance plane.
					frame[(y + 90) * size.width + x + 170] = code.get(x, y) ? (byte) 10 : (byte) 240;
				}
			}
		}
		return frame;
	}

	/** Shows the code of text to the camera and returns the result screen the capture screen opens. */
	private TwoDimensionalResultActivity scan(String text) throws Exception {
		CaptureActivityPortrait c = capture(new Intent(TestSupport.context(), CaptureActivityPortrait.class));
		// The capture screen's private camera field is read by reflection, so renaming that field
		// breaks these tests.
		Camera camera = ReflectionHelpers.getField(c, "camera");
		// Confirms the surface callbacks started the preview before a frame is pushed through the
		// preview callback.
		assertTrue(shadowOf(camera).isPreviewing());
		shadowOf(camera).invokePreviewCallback(frame(camera, text));
		// Decoding completes asynchronously, and the capture screen finishes itself once a code is
		// read, so waiting for that marks the moment the result intent has been started.
		TestSupport.waitUntil(c::isFinishing);
		Intent result = TestSupport.nextStarted();
		assertEquals(TwoDimensionalResultActivity.class.getName(), result.getComponent().getClassName());
		// The result screen is built from that exact intent, so it sees the extras the capture
		// screen put in.
		return Robolectric.buildActivity(TwoDimensionalResultActivity.class, result).setup().get();
	}

	@Test
	public void scanningAGoodsCodeFromHomeBeepsAndShowsItsProduct() throws Exception {
		// Starts from the home screen's scan button rather than opening the capture screen
		// directly, so the button's intent is checked too.
		Main.start(true).findViewById(R.id.btn_scanlife).performClick();
		Intent open = TestSupport.nextStarted();
		assertEquals(CaptureActivityPortrait.class.getName(), open.getComponent().getClassName());
		CaptureActivityPortrait c = capture(open);
		Camera camera = ReflectionHelpers.getField(c, "camera");
		shadowOf(camera).invokePreviewCallback(frame(camera, null)); // no code yet: keeps scanning
		// Waiting for the decoding flag to clear proves the empty frame was processed and
		// rejected, not merely queued, before checking that the screen is still open.
		TestSupport.waitUntil(() -> !(Boolean) ReflectionHelpers.getField(c, "decoding"));
		assertFalse(c.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, "http://www.mall.example/item/index/1004"));
		TestSupport.waitUntil(c::isFinishing);
		// The beep is the first player created in the test, and the successful scan must have
		// started it.
		assertEquals(ShadowMediaPlayer.State.STARTED, beeps.get(0).getState());
		TwoDimensionalResultActivity r = Robolectric.buildActivity(TwoDimensionalResultActivity.class, TestSupport.nextStarted()).setup().get();
		assertEquals("http://www.mall.example/item/index/1004", TestSupport.text(r, R.id.tv_two_dimensional_result));
		r.findViewById(R.id.btn_two_dimensional_open).performClick();
		Intent detail = TestSupport.nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The product link in the scanned text leads to the detail screen, with a 'self' URL built
		// from the same item id, 1004.
		assertEquals("http://labs.mall.example:8001/items/1004", detail.getStringExtra("self"));
	}

	@Test
	public void resultOpensAShopOrAWebPageAndOnlyShowsPlainText() throws Exception {
		// A URL whose host carries a shop subdomain opens the shop screen with that subdomain as
		// store_id.
		TwoDimensionalResultActivity shop = scan("http://sanzhisongshu.mall.example/");
		shop.findViewById(R.id.btn_two_dimensional_open).performClick();
		Intent brand = TestSupport.nextStarted();
		assertEquals(BrandActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("sanzhisongshu", brand.getStringExtra("store_id"));
		// Any other URL opens the web view with the URL passed unchanged in 'data'.
		TwoDimensionalResultActivity web = scan("http://news.example/spring.html");
		web.findViewById(R.id.btn_two_dimensional_open).performClick();
		Intent page = TestSupport.nextStarted();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://news.example/spring.html", page.getStringExtra("data"));
		TwoDimensionalResultActivity text = scan("会员卡 8800123");
		assertEquals("会员卡 8800123", TestSupport.text(text, R.id.tv_two_dimensional_result));
		// Text that is not a URL is only displayed: the open button is hidden with GONE.
		assertEquals(View.GONE, text.findViewById(R.id.btn_two_dimensional_open).getVisibility());
	}

	@Test
	public void historyListsScansOpensDeletesAndClears() throws Exception {
		// Three scans, oldest first, give the history a product, a shop and a web-page entry.
		scan("http://www.mall.example/item/index/1001");
		scan("http://lining.mall.example/");
		scan("http://news.example/spring.html");
		// History is reached from the capture screen, whose history icon is the third child of the
		// preview's parent; the icon is found by position, so reordering that layout breaks the
		// click.
		CaptureActivityPortrait c = capture(new Intent(TestSupport.context(), CaptureActivityPortrait.class));
		((ViewGroup) c.findViewById(R.id.preview_view).getParent()).getChildAt(2).performClick(); // the history icon
		Intent open = TestSupport.nextStarted();
		assertEquals(TwoDimensionalHistoryActivity.class.getName(), open.getComponent().getClassName());
		TwoDimensionalHistoryActivity h = Robolectric.buildActivity(TwoDimensionalHistoryActivity.class, open).setup().get();
		ListView list = (ListView) h.findViewById(R.id.two_history_list);
		assertEquals(3, list.getCount());
		// History lists newest first: the web-page type label at the top and the product label at
		// the bottom.
		assertEquals("网址扫描", ((TextView) list.getChildAt(0).findViewById(R.id.two_historary_type)).getText().toString());
		assertEquals("店铺扫描", ((TextView) list.getChildAt(1).findViewById(R.id.two_historary_type)).getText().toString());
		assertEquals("商品扫描", ((TextView) list.getChildAt(2).findViewById(R.id.two_historary_type)).getText().toString());
		// Tapping the last row, the oldest scan, starts a screen with the scanned text in
		// 'content'.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("http://www.mall.example/item/index/1001", TestSupport.nextStarted().getStringExtra("content"));

		// A long press asks for confirmation; the main looper is idled after the positive button
		// so the deletion's posted work runs before the count is checked.
		list.getChildAt(1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getCount());
		// A freshly built history screen also shows two rows, so the deletion was stored and not
		// just removed from this screen's list.
		assertEquals(2, ((ListView) Robolectric.buildActivity(TwoDimensionalHistoryActivity.class).setup().get().findViewById(R.id.two_history_list)).getCount());

		// Clearing shows a toast and the empty-state view, both here and on a new history screen,
		// so the clear is stored as well.
		TestSupport.withText(h.getWindow().getDecorView(), "清空").performClick();
		assertEquals("已清空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, h.findViewById(R.id.ll_no_two_dimensional_history).getVisibility());
		assertEquals(View.VISIBLE, Robolectric.buildActivity(TwoDimensionalHistoryActivity.class).setup().get().findViewById(R.id.ll_no_two_dimensional_history).getVisibility());
	}
}
