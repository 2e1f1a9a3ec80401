/*
 * Runs a splash screen that does its database work on a background thread. The thread opens the
 * data source and checks whether any categories exist. If they do, it posts a tagline to the UI
 * thread and waits the splash time. If not, it seeds categories and then sentences from two asset
 * text files, with no pause. Whatever happens, the finally block finishes this screen and starts
 * MainActivity.
 */
package com.telvelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.telvelio.db.KBDataSource;
import com.telvelio.model.Category;

import java.io.InputStream;
import java.util.List;

public class Logo extends Activity {

	/**
	 * Used as the timeout of wait on the thread's own monitor, so the pause lasts about this many
	 * milliseconds unless the thread is notified.
	 */
	protected int _splashTime = 1000; // time to display the splash screen in ms

	private Thread splashThread;
	private KBDataSource dbSource = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This removes the titlebar , as we are using an image , we have to
		// potray this as a complete splash image
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.activity_splash);

		final Logo splashScreen = this;

		splashThread = new Thread() {

			@Override
			public void run() {
				try {

					// Splash screen pause time
					synchronized (this) {
						dbSource = new KBDataSource(splashScreen);
						dbSource.open();

						List<Category> values  = dbSource.getAllCategories();
						if(values !=null && values.size() !=0){
							try {
								// Views may only be changed on the main thread, so the text update
								// is posted there while this thread keeps the lock and waits.
								runOnUiThread(new Runnable() {
									public void run() {
										((TextView)findViewById(R.id.textView1)).setText("Learn Spoken Kannada ! Anytime.. Anywhere..");
									}
								});
								wait(_splashTime);
							} catch (InterruptedException e) {
							}
						}else{

							try {
								InputStream is = getAssets().open("category.txt");
								dbSource.createCategoriesFromFile(is);
								is.close();
								is = getAssets().open("sentences.txt");
								dbSource.createSentencesFromFile(is);
								is.close();
								Log.d("telvelio",
										"In main activity ... list is loaded and the DB is closed... total categories :"
												+ values.size());
								dbSource.getAllCategories();

							} catch (Exception e) {
								Log.e("telvelio","Exception occurred",e);
								splashScreen.finish();
							} 

						}
						// Runs on both branches while the lock is still held, before the finally
						// block launches MainActivity.
						dbSource.close();
					}
				} finally {
					// Runs on normal completion and after any uncaught exception, so the app
					// always moves on to MainActivity.
					splashScreen.finish();
					// lauch the next activity here
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
				}
			}
		};

		splashThread.start();

	}


}
