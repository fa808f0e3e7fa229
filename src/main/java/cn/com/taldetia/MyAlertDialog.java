/*
 * Wraps a Dialog around a view that the caller supplies. builder() must run first, because it
 * inflates the layout and creates the dialog that every setter and show() use. Setters return this
 * so calls can be chained.
 */
package cn.com.taldetia;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pa.g65.R;

/**
 * A dialog around a given view, with a title and two buttons; a button runs its listener and
 * closes the dialog.
 */
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private View layout;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		// Each call to builder() makes a fresh layout and dialog, so any earlier settings are
		// dropped.
		layout = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(layout);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		((TextView) layout.findViewById(R.id.txt_title)).setText(title);
		return this;
	}

	public MyAlertDialog setView(View view) {
		((LinearLayout) layout.findViewById(R.id.dialog_Group)).addView(view);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(R.id.btn_neg, text, listener);
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(R.id.btn_pos, text, listener);
	}

	private MyAlertDialog setButton(int id, String text, final View.OnClickListener listener) {
		TextView button = (TextView) layout.findViewById(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				// The dialog closes only after the listener returns, so the listener can still
				// read the dialog's views.
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
