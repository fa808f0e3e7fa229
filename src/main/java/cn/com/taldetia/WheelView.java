/*
 * Adapts a WheelAdapter to WheelViewB's view adapter. Item and text ids of 0 make each row a plain
 * centred TextView whose text comes from adapter.getItem.
 */
package cn.com.taldetia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel of the texts of a WheelAdapter, each row as wide as the longest text.
 */
public class WheelView extends WheelViewB {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final WheelAdapter adapter) {
		setViewAdapter(new AbstractWheelTextAdapter(getContext(), 0, 0) {
			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return adapter.getItem(index);
			}

			@Override
			public View getItem(int index, View cachedView, ViewGroup parent) {
				TextView view = (TextView) super.getItem(index, cachedView, parent);
				// setEms fixes the row width in ems; for the two-digit hour and minute wheels
				// getMaximumLength gives 2, so every row is two ems wide.
				view.setEms(adapter.getMaximumLength());
				return view;
			}
		});
	}
}
