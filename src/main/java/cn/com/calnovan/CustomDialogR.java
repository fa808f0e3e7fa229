/*
 * Adds a query button, id cxbtn, to CustomDialog; the public constructor uses
 * custom_dialog_layout_r.
 */
package cn.com.calnovan;

import android.content.Context;
import android.content.DialogInterface;

import com.pa.g65.R;

/**
 * CustomDialog with a query button, for a zone's RFID label.
 */
public class CustomDialogR {

	public static class Builder extends CustomDialog.Builder {
		public Builder(Context context, boolean showInput, boolean showMessage, String hint,
				String text) {
			this(context, R.layout.custom_dialog_layout_r, showInput, showMessage, hint, text);
		}

		/**
		 * Lets a subclass builder use its own layout and keep setCxButton, provided that layout
		 * also contains a cxbtn view.
		 */
		protected Builder(Context context, int layoutRes, boolean showInput, boolean showMessage,
				String hint, String text) {
			super(context, layoutRes, showInput, showMessage, hint, text);
		}

		public CustomDialog.Builder setCxButton(String text, DialogInterface.OnClickListener listener) {
			// A tap on the query button reports BUTTON_NEUTRAL to its listener.
			return setButton(R.id.cxbtn, text, listener, DialogInterface.BUTTON_NEUTRAL);
		}
	}
}
