/*
 * A CustomDialog builder that only swaps in the custom_dialog_layout_m layout; the input, message
 * and buttons behave as in CustomDialog.Builder.
 */
package cn.com.calnovan;

import android.content.Context;

import com.pa.g65.R;

/**
 * CustomDialog for a zone's message text.
 */
public class CustomDialogM {

	public static class Builder extends CustomDialog.Builder {
		public Builder(Context context, boolean showInput, boolean showMessage, String hint,
				String text) {
			super(context, R.layout.custom_dialog_layout_m, showInput, showMessage, hint, text);
		}
	}
}
