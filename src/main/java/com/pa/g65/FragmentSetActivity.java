/*
 * Builds the settings tab page: it inflates the settings layout, sets the header title, and makes
 * each settings row open its own screen.
 */
package com.pa.g65;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * @Description 底部菜单-设置: a row for each settings screen
 */
public class FragmentSetActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment_set, container, false);
		TextView titletv = (TextView) view.findViewById(R.id.pub_header_title);
		titletv.setText(getString(R.string.shezhi));

		// rows[i] opens screens[i], so the two arrays must keep the same length and order.
		// HomeTest checks the same pairs.
		int[] rows = { R.id.hmszRL, R.id.dxszRL, R.id.hmszRLS, R.id.fqszRL, R.id.fqszRLS,
				R.id.dxszRLS, R.id.RelativeLayout01, R.id.sjszRL };
		Class<?>[] screens = { AlarmTelSetListActivity.class, AlarmMessSetListActivity.class,
				SetNetCenterTelActivity.class, AreaAttributeActivity.class,
				AreaFeaturesActivity.class, AreaMessageActivity.class, AreaRfidActivity.class,
				DDTimingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			// Copied into a final local so each listener keeps its own screen class instead of
			// reading the loop index.
			final Class<?> screen = screens[i];
			view.findViewById(rows[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), screen));
				}
			});
		}
		return view;
	}
}
