/*
 * Ties a search field to a Search screen. After every edit, the field's full current text goes to
 * changeSearchResults, so the results follow each keystroke; the other two TextWatcher callbacks
 * do nothing.
 */
package com.cybefen.cafebaaz.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cybefen.cafebaaz.Search;

/**
 * Runs the search again with the new text after each change of the search field.
 */
public class SearchTextWatcher implements TextWatcher {
	private Search search;
	private EditText editText;

	public SearchTextWatcher(Search search, EditText editText) {
		this.search = search;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field itself rather than s; the two hold the same text when this watcher is
		// attached to editText.
		search.changeSearchResults(editText.getText().toString());
	}
}
