/*
 * Shows an about screen whose text view holds HTML anchors that open when tapped, and lets the
 * action bar's home button navigate up to the parent screen.
 */
package com.telvelio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class AboutUs extends Activity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// The action bar and its up arrow exist only from Honeycomb on, so older devices skip this
		// call; the NewApi lint warning is suppressed for this guarded use.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getActionBar().setDisplayHomeAsUpEnabled(true);

		// Set the link for the stuff
		TextView linkView = findViewById(R.id.linkTextView);
		linkView.setClickable(true);
		// Without LinkMovementMethod the anchor spans set below would render as styled text but
		// would not react to taps.
		linkView.setMovementMethod(LinkMovementMethod.getInstance());
		String link="<a href='http://www.spokenlessons.example/'>www.SpokenLessons.example</a>. " +
				"Please follow us on <a href='http://www.facebook.com/spokenlessons'>Facebook</a>." +
				"\u0c95\u0ca8\u0ccd\u0ca8\u0ca1 \u0cac\u0cb3\u0cb8\u0cbf, \u0c95\u0cb2\u0cbf\u0cb8\u0cbf";
		// Html.fromHtml turns the anchor tags into URL spans that the movement method can open.
		linkView.setText(Html.fromHtml(link));		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_about_us, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		switch (item.getItemId()) {
		// This is the up arrow enabled in onCreate; NavUtils returns to the parent activity
		// declared for this one in the same task, while other items fall to the framework's
		// handling.
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
