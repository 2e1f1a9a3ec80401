/*
 * Binds each Sentence to a row of the sentences_view layout, showing its English and Kannada text
 * in two text views.
 */
package com.telvelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvelio.R;
import com.telvelio.model.Sentence;

import java.util.List;

public class SentenceListViewAdapter extends ArrayAdapter<Sentence> {

	public SentenceListViewAdapter(Context context, int resource,int textViewResourceId, List<Sentence> objects) {
		super(context, resource,textViewResourceId, objects);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and a new one is inflated only when none is given.
		// The resource ids passed to the constructor are not used here.
		View row = convertView;
		if(row==null){
			LayoutInflater inflater = LayoutInflater.from(getContext());
			row = inflater.inflate(R.layout.sentences_view, parent,false);
		}
		
		Sentence sentence  = super.getItem(position);
	
		// Both text views are set on every call, so a recycled row never keeps the previous
		// sentence's text.
		TextView english = row.findViewById(R.id.sentence_english);
		english.setText(sentence.getEnglish());
		
		TextView kannada = row.findViewById(R.id.sentence_kannada);
		kannada.setText(sentence.getKannada());
		
		return row;
	}
	
}
