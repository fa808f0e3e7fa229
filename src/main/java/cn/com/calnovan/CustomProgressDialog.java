/*
 * A dialog in the Dialog style with a message and an image that runs the animation given as
 * animRes each time the dialog is shown.
 */
package cn.com.calnovan;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pa.g65.R;

/**
 * A spinning image and a message, shown while a list loads.
 */
public class CustomProgressDialog extends Dialog {
	private ImageView loadingIv;
	private int animRes;

	public CustomProgressDialog(Context context, String message, int animRes) {
		super(context, R.style.Dialog);
		this.animRes = animRes;
		setContentView(R.layout.progress_dialog);
		loadingIv = (ImageView) findViewById(R.id.loadingIv);
		((TextView) findViewById(R.id.loadingTv)).setText(message);
	}

	@Override
	public void show() {
		super.show();
		// The animation starts again on every show, after super.show() has put the dialog on
		// screen.
		loadingIv.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
	}
}
