/*
 * Reads every category once in onCreate through KBDataSource, closing the source before any view
 * is built, and shows them in a ListView whose adapter displays each Category by its toString. A
 * tap sends the chosen category's id to SentenceActivity as the long extra "categoryId". The
 * options item menu_settings starts AboutUs, and any other item goes to Activity's own handling.
 */
package com.telvelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvelio.db.KBDataSource;
import com.telvelio.model.Category;

import java.util.List;

/**
 * Lists the categories by name. Tapping one opens its sentences; the menu opens About Us.
 */
public class MainActivity extends Activity {

	private KBDataSource dbSource = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The source is opened and closed within onCreate, so the list and the click handler work
		// only from the returned objects.
		dbSource = new KBDataSource(this);
		dbSource.open();
		List<Category> categories = dbSource.getAllCategories();
		dbSource.close();

		ListView listView = findViewById(R.id.categoryList);
		listView.setAdapter(new ArrayAdapter<Category>(this,
				android.R.layout.simple_list_item_1, categories));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Asking the adapter for the item at the tapped position returns the same Category
				// object from the list built above.
				Category category = (Category) parent.getAdapter().getItem(position);
				Intent intent = new Intent(MainActivity.this, SentenceActivity.class);
				// SentenceActivity reads it with getLongExtra
				intent.putExtra("categoryId", category.getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		switch (item.getItemId()) {
		case R.id.menu_settings:
			startActivity(new Intent(this, AboutUs.class));
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
