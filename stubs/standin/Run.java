/*
 * Stand-in (test scope only): the host's part of a run under Robolectric. It lets the main
 * looper and the stand-in's worker threads take turns, follows the screens the app starts and
 * writes each screen as a PNG to target/screens/.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.elrolix.database.MaDataBase;
import com.elrolix.manage.AppManage;
import com.elrolix.manage.CmsManage;
import com.welrero.MaApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Run {
	private static int s_nScreen;

	private Run() {
	}

	/**
	 * Runs the main looper until cond holds, letting replies arrive; its clock moves on with the
	 * real one, so delayed tasks run. Fails after 10 s.
	 */
	public static void until(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper and the stand-in run for ms milliseconds. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		until(() -> System.currentTimeMillis() >= end);
	}

	/** Starts an activity as the system would, up to resumed and visible. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Waits for the next activity that from started, and starts it. */
	public static Activity next(Activity from) {
		Intent intent = nextIntent(from);
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return start(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Writes the activity's window as target/screens/NN-Name.png and prints its name. */
	public static void screen(Activity activity) {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		String name = String.format("%02d-%s.png", ++s_nScreen, activity.getClass().getSimpleName());
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		System.out.println("screen: " + activity.getClass().getName() + " -> target/screens/" + name);
	}

	/**
	 * Each test is a new process: the app's singletons and activity lists start again, as
	 * Robolectric keeps one class loader for all tests.
	 */
	public static void newProcess() {
		ReflectionHelpers.setStaticField(CmsManage.class, "m_singleton", null);
		ReflectionHelpers.setStaticField(AppManage.class, "m_singleton", null);
		ReflectionHelpers.setStaticField(MaDataBase.DatabaseHelper.class, "m_instance", null);
		// MaApplication.onCreate ran before the singleton was dropped: give the new one its context.
		AppManage.getSingleton().setContext(RuntimeEnvironment.getApplication());
		MaApplication.activityList.clear();
		MaApplication.activityKeepList.clear();
		// Likewise the new CmsManage gets MaApplication's alarm handler (pushed alarm to notification).
		CmsManage.getSingleton().setAlarmHandler((android.os.Handler) ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "m_handler"));
	}

	/** Waits until from has started an activity, and gives its intent. */
	public static Intent nextIntent(Activity from) {
		Intent[] intent = new Intent[1];
		until(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0];
	}

	public static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
