package start;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralemex.app.mall.R;

import shopserver.ShopData;
import shopserver.ShopServer;

/**
 * The host's part of the start command (not a test of the suite): starts the stub shop server, launches the app
 * from the manifest's MAIN/LAUNCHER intent under Robolectric as a launcher would, goes through the splash and the
 * guide into the main screen with the home page loaded, prints what each screen shows and writes screenshots to
 * target/screens/.
 */
@RunWith(com.pelbelio.AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		ShopServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// loads the view and graphics classes once, so that the launcher's first frame is up within its start page
		// request's 2 s timeout, as on a device
		Activity warm = Robolectric.buildActivity(Activity.class).setup().get();
		warm.setContentView(R.layout.launcher);
		draw(warm);
		warm.finish();
		Activity launcher;
		synchronized (ShopData.get()) {
			// the server's routes wait for this lock: its answer comes after the first frame
			launcher = open(launch);
		}
		ImageView splash = (ImageView) launcher.findViewById(R.id.iv_launcher);
		Bitmap launchBg = ((BitmapDrawable) app.getDrawable(R.drawable.launch_bg)).getBitmap();
		waitUntil(() -> !((BitmapDrawable) splash.getDrawable()).getBitmap().sameAs(launchBg) || !splash.isShown(), 20000);
		boolean startPage = !((BitmapDrawable) splash.getDrawable()).getBitmap().sameAs(launchBg);
		show(launcher, "1-splash", splash.isShown() ? (startPage ? "the server's start page" : "launch_bg") : "");

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		AdapterView<?> guide = (AdapterView<?>) launcher.findViewById(R.id.gallery_banner_guide);
		waitUntil(() -> guide.isShown() && guide.getChildCount() > 0, 5000);
		for (int page = 0; page < guide.getCount(); page++) {
			guide.setSelection(page);
			waitUntil(() -> false, 200);
			show(launcher, "2-guide-" + (page + 1), "guide page " + (page + 1) + " of " + guide.getCount());
		}
		guide.getSelectedView().findViewById(R.id.btn_into).performClick();

		Activity main = open(shadowOf(app).getNextStartedActivity());
		ViewGroup home = (ViewGroup) main.findViewById(R.id.home_fragment).findViewById(R.id.ll_home);
		waitUntil(() -> home.getChildCount() > 0, 20000);
		waitUntil(() -> false, 1000);
		show(main, "3-main-home", "home page from the server");
	}

	private Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("== start " + type.getSimpleName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Bitmap draw(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Prints what the screen shows (a note and its visible texts) and writes its screenshot. */
	private void show(Activity activity, String name, String note) throws Exception {
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + note + " " + visibleTexts(activity.getWindow().getDecorView()));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
	private static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view == null || !view.isShown()) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			texts.add(((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * Runs the main looper's due tasks one at a time (background work runs on real threads meanwhile) until the
	 * condition holds or the time is up, so a screen is caught between two of its steps.
	 */
	private static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (looper.isIdle()) {
				Thread.sleep(20);
			} else {
				looper.runOneTask();
			}
		}
	}
}
