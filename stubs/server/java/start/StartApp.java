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
		show(Robolectric.buildActivity(Activity.class).setup().get(), "0-warm");
		Activity launcher;
		long t0 = System.currentTimeMillis();
		synchronized (ShopData.get()) {
			// as on a device, the first frame is up before the server answers (its routes wait for this lock)
			launcher = open(launch);
		}
		System.out.println("DEBUG setup " + (System.currentTimeMillis() - t0));
		ImageView splash = (ImageView) launcher.findViewById(R.id.iv_launcher);
		Bitmap launchBg = ((BitmapDrawable) app.getDrawable(R.drawable.launch_bg)).getBitmap();
		// the splash shows launch_bg until the server's start page has loaded
		waitUntil(() -> !((BitmapDrawable) splash.getDrawable()).getBitmap().sameAs(launchBg) || !splash.isShown(), 20000);
		show(launcher, "1-splash");

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		AdapterView<?> guide = (AdapterView<?>) launcher.findViewById(R.id.gallery_banner_guide);
		waitUntil(() -> guide.isShown() && guide.getChildCount() > 0, 5000);
		for (int page = 0; page < guide.getCount(); page++) {
			guide.setSelection(page);
			waitUntil(() -> false, 200);
			show(launcher, "2-guide-" + (page + 1));
		}
		launcher.findViewById(R.id.btn_into).performClick();

		Activity main = open(shadowOf(app).getNextStartedActivity());
		waitUntil(() -> !visibleTexts(main.findViewById(R.id.ll_home)).isEmpty(), 20000);
		waitUntil(() -> false, 1000);
		show(main, "3-main-home");
	}

	private Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("== start " + type.getSimpleName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Prints the visible texts of the screen and writes its screenshot. */
	private void show(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + visibleTexts(decor));
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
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
