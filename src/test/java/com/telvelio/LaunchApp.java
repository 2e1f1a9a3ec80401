/*
 * launcherIntent resolves the launch activity, and startThroughSplash starts it through start. It
 * then polls until that activity has finished and asked for another screen, and starts that one.
 * hostMediaPlayer sets process-wide shadow hooks, so tests call it before any launch.
 */
package com.telvelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app under Robolectric, its host, as Android does at launch: it resolves the activity
 * of the manifest's launcher filter, starts it on a fresh database, lets the splash finish, starts
 * the activity that the splash asked for and prints what the main screen lists. Not a test: its
 * name is outside surefire's patterns, so it runs only as `mvn test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	/** The intent the launcher sends: MAIN/LAUNCHER, resolved to its activity by the manifest. */
	static Intent launcherIntent() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// get(0) takes the first matching activity and throws if the manifest declares none.
		ActivityInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
		// Naming the component makes the intent explicit, which start needs in order to load the
		// class.
		return intent.setClassName(info.packageName, info.name);
	}

	/** The host's part: media info for every source, and an asset known by its place in the apk. */
	static void hostMediaPlayer() {
		// Every source reports a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Keys a file-descriptor source by its offset alone, so assets packed in one apk file stay
		// distinguishable.
		DataSource.setFileDescriptorTransform((fd, offset) -> "apk@" + offset);
	}

	/** Starts the intent's activity, as Android would, and returns it once it is up. */
	static Activity start(Intent intent) throws ClassNotFoundException {
		// getComponent is null for an implicit intent, and asSubclass throws ClassCastException if
		// the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup drives the activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Starts a splash screen, waits until its thread has finished it and asked for the next
	 * screen, and starts that screen.
	 */
	static Activity startThroughSplash(Intent intent) throws Exception {
		Activity splash = start(intent);
		long deadline = System.currentTimeMillis() + 10000;
		// The splash works on its own thread in real time, so the loop sleeps 20 ms and then idles
		// the main looper so any work queued there runs; the 10 s deadline stops a splash that
		// never moves on.
		while (!(splash.isFinishing() && shadowOf(splash).peekNextStartedActivity() != null)) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError(splash + " did not finish on a next screen");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// getNextStartedActivity also removes the intent from the shadow's queue.
		return start(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void launch() throws Exception {
		Activity main = startThroughSplash(launcherIntent());
		ListView categories = main.findViewById(R.id.categoryList);
		System.out.println(main.getClass().getSimpleName() + " \"" + main.getTitle() + "\" lists:");
		for (int i = 0; i < categories.getCount(); i++) {
			System.out.println("  " + categories.getItemAtPosition(i));
		}
	}
}
