package com.telvelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.telvelio.db.KBDataSource;
import com.telvelio.model.Category;

import java.io.InputStream;
import java.util.List;

/**
 * On a first run this fills the database from the assets. It then waits SLEEP_TIME seconds and
 * opens MainActivity.
 */
public class SplashActivity extends Activity {

	private static String LOG = SplashActivity.class.getName();
	private static long SLEEP_TIME = 1; // Sleep for some time

	/**
	 * Holds the most recently created instance, even after it has finished.
	 */
	private static SplashActivity splashActivity;

	private KBDataSource dbSource = null;

	// Lets do some initialization procedures before showing the splash screen
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Removes notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_splash);
		splashActivity = this;
		dbSource = new KBDataSource(this);

		// Start timer and launch main activity
		IntentLauncher launcher = new IntentLauncher();
		launcher.start();
	}

	public static SplashActivity getInstance() {
		return splashActivity;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_splash, menu);
		return true;
	}

	/**
	 * Sleep for some time and than start new activity.
	 */
	private class IntentLauncher extends Thread {

		@Override
		/**
		 * Sleep for some time and than start new activity.
		 */
		public void run() {

			dbSource.open();
			List<Category> values = dbSource.getAllCategories();
			// A null or empty category list means a first run. Categories are loaded before
			// sentences.
			if (values == null || values.size() == 0) {
				try {
					InputStream is = getAssets().open(
							"category.txt");
					dbSource.createCategoriesFromFile(is);
					is.close();
					is = getAssets().open("sentences.txt");
					dbSource.createSentencesFromFile(is);
					is.close();
				} catch (Exception e) {
					Log.w("com.telvelio.Mainactivity", e);
					// After finish, the thread still sleeps and starts MainActivity.
					finish();
				}
			}
			dbSource.close();

			try {
				// SLEEP_TIME is in seconds: 1 * 1000 = 1000 ms.
				Thread.sleep(SLEEP_TIME * 1000);
			} catch (Exception e) {
				Log.e(LOG, e.getMessage());
			}
			// Start main activity
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			SplashActivity.this.finish();
		}

	}

}
