/*
 * Handles a search intent by looking up the sentences that sound like the query. With exactly one
 * match it plays that sentence's audio asset at maximum music volume and then opens
 * SentenceActivity with the query as its "pattern" extra. With several matches it only opens
 * SentenceActivity. With none it shows a toast and finishes. The activity also finishes on every
 * pause, so it only passes the query from the search UI to the sentence list.
 */
package com.telvelio;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import com.telvelio.db.KBDataSource;
import com.telvelio.model.Sentence;

import java.io.IOException;
import java.util.List;

public class SearchingActivity extends Activity {

	private KBDataSource dbSource = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searching);
		dbSource = new KBDataSource(this);
		 // Get the intent, verify the action and get the query
	    Intent intent = getIntent();
	    // Only ACTION_SEARCH carries the SearchManager.QUERY extra; any other action leaves the
	    // screen empty.
	    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	      String query = intent.getStringExtra(SearchManager.QUERY);
	      fetchResults(query);
	}

	}

	private void fetchResults(String q){
		// pattern keeps the query as typed, and both the lookup and the "pattern" extra receive
		// it.
		String pattern = q ;
		 if(q.contains("'")){
			q = q.replace("'", "''");
		}
		
		// The source is opened only for this one lookup and closed as soon as the list is
		// returned.
		dbSource.open();
		List<Sentence> sentences = dbSource.getAllSentencesThatSoundLike(pattern);
		dbSource.close();

		// The match count picks the branch: exactly 1 plays the audio and opens the list, more
		// than 1 only opens the list, and 0 shows a toast and closes.
		if ( sentences.size() == 1 ){
			Sentence sentence = sentences.get(0);
			
			// Play the sound file
			try  {
             AssetFileDescriptor afd = getAssets().openFd(sentence.getAudioFilePath());
             
             // Set the volume to max and play
             AudioManager audioManager = (AudioManager) getSystemService(
	                      Context.AUDIO_SERVICE);
             // Takes the music stream's maximum, so if the maximum is 15 the stream is set to 15;
             // flag 0 sets it without showing the volume panel.
             int volume_level= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);         
	         audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level,0);
	         
             MediaPlayer mp = new MediaPlayer();
             mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),
                afd.getLength());
             // MediaPlayer lets the caller close the descriptor once setDataSource has returned.
             afd.close();
             // This screen finishes when the list opens, so the player releases itself when done.
             mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                   player.release();
                }
             });

             // prepare blocks until the asset is ready to play, so start can follow at once.
             mp.prepare();
             mp.start();
          } catch(IOException ioe) {
           // possible read error for the asset file
           Toast t =Toast.makeText(getApplicationContext(), "An error occurred trying to play the file !" + ioe.getMessage(), Toast.LENGTH_SHORT);
       	 t.show();
          }
			
			// Playback goes on while the list opens, and the "pattern" extra makes
			// SentenceActivity run the same lookup again.
			Intent sentenceIntent = new Intent( getApplicationContext() , SentenceActivity.class);
			sentenceIntent.putExtra("pattern" , pattern);
			startActivity(sentenceIntent);
			
		}else if(sentences.size() > 1){
			Intent sentenceIntent = new Intent( getApplicationContext() , SentenceActivity.class);
			sentenceIntent.putExtra("pattern" , pattern);
			startActivity(sentenceIntent);
		}else{
			Toast t =Toast.makeText(getApplicationContext(), "No matches found!", Toast.LENGTH_LONG);
			t.show();
			// The toast uses the application context, so it stays on screen after this activity
			// closes.
			finish();
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_searching, menu);
		return true;
	}

	 @Override
	  protected void onResume() {
	    super.onResume();
	  }

	  @Override
	  protected void onPause() {
	    // Every pause closes the database and ends the activity, including the pause caused by
	    // starting SentenceActivity above, so the user never returns to this screen.
	    dbSource.close();
	   super.onPause();
	   finish();
	  }
	  
	
	

}
