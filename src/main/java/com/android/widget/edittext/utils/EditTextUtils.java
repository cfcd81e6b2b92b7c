package com.android.widget.edittext.utils;

import android.widget.EditText;

public class EditTextUtils {
	/**
	 * Returns true and shows the error on the field only when its text is empty.
	 */
	public static boolean isEmpty(EditText editText, CharSequence error) {
		boolean result = false;
		String content = editText.getText().toString();

		if ("".equals(content)) {
			editText.setError(error);
			editText.requestFocus();

			editText.setText("");
			result = true;
		}
		return result;
	}
}
