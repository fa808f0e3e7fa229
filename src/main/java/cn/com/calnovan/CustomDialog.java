/*
 * A Builder inflates a layout into a CustomDialog, shows or hides the input and the message, and
 * wires the buttons. Each setter returns the builder so calls can be chained. create returns the
 * dialog that the constructor already built, so setters still take effect if they are called after
 * create. Subclass builders pass their own layout through the protected constructor, and that
 * layout needs views with the ids editText1 and message.
 */
package cn.com.calnovan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pa.g65.R;

/**
 * A dialog with a title, an optional message, an optional input and OK and Cancel buttons. A button
 * hands the dialog to its listener and leaves closing it to the listener.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		// Every CustomDialog uses the R.style.Dialog theme.
		super(context, R.style.Dialog);
	}

	public static class Builder {
		/**
		 * These fields are protected so subclass builders can look up the extra views in their own
		 * layouts.
		 */
		protected CustomDialog dialog;
		protected View layout;
		private TextView editText;

		/**
		 * showInput shows the input, showMessage the message; hint and text fill the input, phone
		 * makes it a phone-number input and maxLength caps it.
		 */
		public Builder(Context context, boolean showInput, boolean showMessage, String hint,
				String text, boolean phone, int maxLength) {
			// The public constructor always uses the default layout.
			this(context, R.layout.custom_dialog_layout, showInput, showMessage, hint, text);
			if (phone) {
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			// The filter goes on after the initial text, so that text is not cut to maxLength; a
			// maxLength of 0 lets nothing be typed. setFilters replaces any earlier filters.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}

		protected Builder(Context context, int layoutRes, boolean showInput, boolean showMessage,
				String hint, String text) {
			dialog = new CustomDialog(context);
			layout = LayoutInflater.from(context).inflate(layoutRes, null);
			dialog.setContentView(layout);
			editText = (TextView) layout.findViewById(R.id.editText1);
			// GONE also frees the space the input would take in the layout.
			editText.setVisibility(showInput ? View.VISIBLE : View.GONE);
			editText.setHint(hint);
			editText.setText(text);
			layout.findViewById(R.id.message).setVisibility(showMessage ? View.VISIBLE : View.GONE);
		}

		public Builder setTitle(String title) {
			((TextView) layout.findViewById(R.id.title)).setText(title);
			return this;
		}

		public Builder setMessage(String message) {
			((TextView) layout.findViewById(R.id.message)).setText(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(R.id.positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(R.id.negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
		}

		protected Builder setButton(int id, String text, DialogInterface.OnClickListener listener,
				int which) {
			((TextView) layout.findViewById(id)).setText(text);
			// Labelling and wiring are split so a view can get a tap listener without having its
			// text changed, as the type button in CustomDialogA does.
			return onTap(id, listener, which);
		}

		protected Builder onTap(int id, final DialogInterface.OnClickListener listener,
				final int which) {
			layout.findViewById(id).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener receives this dialog and the BUTTON_* constant. The tap itself
					// does not dismiss the dialog.
					listener.onClick(dialog, which);
				}
			});
			return this;
		}

		public TextView getEditText() {
			return editText;
		}

		public CustomDialog create() {
			// Each call returns the same dialog instance that the constructor built.
			return dialog;
		}
	}
}
