package com.calteno.morse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts screens as the app joins them, and waits for the screens' timers. */
final class Screens {

	private Screens() {
	}

	static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void installWhatsApp() {
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Clicks the view and returns the intent that the click started, or null. */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The sound screen, opened from the home screen's Morse button. */
	static SonidoActivity sound() {
		return open(SonidoActivity.class, click(home(), R.id.btnmorse));
	}

	/** The screen's own SoundPool, whose shadow records what was played. */
	static ShadowSoundPool soundPool(Activity screen) {
		try {
			Field pool = screen.getClass().getDeclaredField("sonidopool");
			pool.setAccessible(true);
			return shadowOf((SoundPool) pool.get(screen));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Lets the timers run and posts their work on the main looper until done, for at most 20 s. */
	static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idleFor(10);
		}
	}

	static void idleFor(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
