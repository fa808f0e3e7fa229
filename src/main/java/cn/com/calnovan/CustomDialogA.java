package cn.com.calnovan;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.pa.g65.R;

/**
 * Zone attribute dialog: its input is a button that shows the zone type and opens the type
 * picker, with the siren box and a query button beside it.
 */
public class CustomDialogA {

	public static class Builder extends CustomDialogR.Builder {
		public Builder(Context context, boolean showInput, boolean showMessage, String hint,
				String text) {
			super(context, R.layout.custom_dialog_layout_a, showInput, showMessage, hint, text);
		}

		public CheckBox getCheckBox() {
			return (CheckBox) layout.findViewById(R.id.checkBox1);
		}

		/**
		 * A tap on the type button calls listener. The button keeps showing the zone type, so
		 * text is not put on it.
		 */
		public CustomDialog.Builder setEditButton(String text, DialogInterface.OnClickListener listener) {
			return onTap(R.id.editText1, listener, DialogInterface.BUTTON_NEUTRAL);
		}
	}
}
