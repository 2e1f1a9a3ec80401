/*
 * Lists the sentences of a category or of a search pattern, both passed as intent extras, and
 * plays a sentence's audio asset when its row is tapped. One MediaPlayer serves every tap: each
 * tap brings it back to idle, loads the asset's descriptor, prepares it and starts it. The
 * database is opened in onCreate and stays open until onDestroy, which also releases the player.
 * The up button returns to the parent activity.
 */
package com.telvelio;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvelio.db.KBDataSource;
import com.telvelio.model.Sentence;
import com.telvelio.ui.adapter.SentenceListViewAdapter;

import java.io.IOException;
import java.util.List;

public class SentenceActivity extends ListActivity {

	private KBDataSource dbSource = null;
	/**
	 * Created with the activity and reused for every tap; setMp can swap it out, and onDestroy
	 * releases whichever player is held at that point.
	 */
	private MediaPlayer mp = new MediaPlayer();

	public MediaPlayer getMp() {
		return mp;
	}

	public void setMp(MediaPlayer mp) {
		this.mp = mp;
	}

	@Override
	protected void onDestroy() {
		// Only a player that is currently playing is stopped and reset here; the player and the
		// database are then released.
		if (mp != null && mp.isPlaying()) {
			mp.stop();
			mp.reset();
		}
		// Released on its own so that a paused or idle player is freed too, not only one that is
		// playing.
		if (mp != null)
			mp.release();
		dbSource.close();
		super.onDestroy();
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sentence_actvity);

		dbSource = new KBDataSource(this);
		dbSource.open();

		Intent i = getIntent();
		// -1 is the default when the extra is absent, and it skips the category lookup.
		long categoryId = i.getLongExtra("categoryId", -1);

		List<Sentence> sentences = null;
		if (categoryId != -1) {
			sentences = dbSource.getAllSentencesForCategory(categoryId);
		}
		String pattern = i.getStringExtra("pattern");
		// When both extras are present the pattern wins, because its result overwrites the
		// category list.
		if (pattern != null) {
			sentences = dbSource.getAllSentencesThatSoundLike(pattern);
		}

		// use your custom layout
		ArrayAdapter<Sentence> sentencesAdapter = new SentenceListViewAdapter(
				this, R.layout.sentences_view, R.id.sentence_english, sentences);
		// Each row is inflated from sentences_view, and sentence_english is the text view id
		// passed to the ArrayAdapter base.
		ListView listView = getListView();
		listView.setAdapter(sentencesAdapter);

		// Register listeners for the list items
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Adapter adapter = parent.getAdapter();
				Sentence sentence = (Sentence) adapter.getItem(position);
				try {
					AssetFileDescriptor afd = getAssets().openFd(
							sentence.getAudioFilePath());

					Log.d(this.getClass().getName(), "AFD - :" + afd);
					AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
					int i = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					Log.d(this.getClass().getName(), "Current Volume :-" + i);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i,
							0);

					// A new data source is accepted only in the idle state, and reset reaches it
					// from any state; stop first halts the current sound. So tapping a second row
					// while the first plays cuts the first off and starts the second.
					if (mp.isPlaying()) {
						mp.stop();
						mp.reset();
					} else {
						mp.reset();
					}
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					// The descriptor may be closed once setDataSource has returned.
					afd.close();
					mp.prepare();
					mp.start();
				} catch (IOException ioe) {
					Log.w(this.getClass().getName(), ioe);
				} catch (IllegalStateException ise) {
					// The player was asked to act in a state that does not allow it; resetting
					// returns it to idle so the next tap can load a new source.
					Log.w(this.getClass().getName(), ise);
					// Reset the mp object
					mp.reset();
				}

			}
		});

		// Set this to re-fresh the items in the list view
		sentencesAdapter.notifyDataSetChanged();

		// The up arrow exists only from Honeycomb on; onOptionsItemSelected handles its tap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public class OnClickListener implements android.view.View.OnClickListener {

		public void onClick(View v) {

		}

	}

	public class OnHoverListener implements android.view.View.OnHoverListener {

		/**
		 * Returning false leaves hover events unconsumed, so the view's default handling still
		 * runs.
		 */
		public boolean onHover(View v, MotionEvent event) {
			return false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_sentence_actvity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		switch (item.getItemId()) {
		// The home item is the up arrow; NavUtils returns to the declared parent activity in the
		// same task, and other items fall to the framework's handling.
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
