/*
 * Shows the about layout with the gywm title in the shared header and a visible back arrow that
 * closes the screen.
 */
package com.pa.g65;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView titletv = (TextView) findViewById(R.id.pub_header_title);
		titletv.setText(getString(R.string.gywm));
		ImageView backbtn = (ImageView) findViewById(R.id.title_back);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishing returns to whichever screen opened this one.
				finish();
			}
		});
	}
}
