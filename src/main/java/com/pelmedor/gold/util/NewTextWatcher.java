package com.pelmedor.gold.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只关心文字改变后的内容的TextWatcher
 */
public class NewTextWatcher implements TextWatcher {

	public interface onTextChangedListener {
		void onTextChanged(CharSequence s);
	}

	private onTextChangedListener listener;

	public NewTextWatcher(onTextChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (listener != null) {
			listener.onTextChanged(s);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
