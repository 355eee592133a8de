package com.pelmedor.gold.cash;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框的数字分组显示：金币数从右起每3位加逗号，银行卡号从左起每4位加空格
 */
public class BankAccountManager {

	private static BankAccountManager manager;

	public static BankAccountManager getInstance() {
		if (manager == null) {
			manager = new BankAccountManager();
		}
		return manager;
	}

	/** 分组后的文字改变时回调 */
	public interface onTextChangedListener {
		void onTextChanged(CharSequence s);
	}

	/** 从右向左每group位插入separator */
	public void setNumberAddSpaceR2L(EditText editText, char separator, int group, onTextChangedListener listener) {
		editText.addTextChangedListener(new GroupWatcher(editText, separator, group, true, listener));
	}

	/** 从左向右每group位插入separator */
	public void setNumberAddSpaceL2R(EditText editText, char separator, int group, onTextChangedListener listener) {
		editText.addTextChangedListener(new GroupWatcher(editText, separator, group, false, listener));
	}

	private static class GroupWatcher implements TextWatcher {
		private EditText editText;
		private char separator;
		private int group;
		private boolean fromRight;
		private onTextChangedListener listener;
		private boolean formatting;

		GroupWatcher(EditText editText, char separator, int group, boolean fromRight, onTextChangedListener listener) {
			this.editText = editText;
			this.separator = separator;
			this.group = group;
			this.fromRight = fromRight;
			this.listener = listener;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (formatting) {
				return;
			}
			String plain = s.toString().replace(String.valueOf(separator), "");
			StringBuilder grouped = new StringBuilder();
			for (int i = 0; i < plain.length(); i++) {
				int done = fromRight ? plain.length() - i : i;
				if (i > 0 && done % group == 0) {
					grouped.append(separator);
				}
				grouped.append(plain.charAt(i));
			}
			if (!grouped.toString().equals(s.toString())) {
				formatting = true;
				editText.setText(grouped);
				editText.setSelection(grouped.length());
				formatting = false;
			}
			if (listener != null) {
				listener.onTextChanged(editText.getText());
			}
		}
	}
}
