package cn.com.taldetia;

import android.view.View;

import com.pa.g65.R;

/**
 * The hour and minute wheels of layout timepicker. Only the time picker is built, whatever type
 * is given.
 */
public class WheelMain {
	public int screenheight;
	private WheelView hour;
	private WheelView min;

	public WheelMain(View timePickerView, String type) {
		hour = (WheelView) timePickerView.findViewById(R.id.hour);
		min = (WheelView) timePickerView.findViewById(R.id.min);
	}

	/**
	 * Starts both wheels at 00:00; the date is not shown.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		hour.setAdapter(twoDigits(24));
		min.setAdapter(twoDigits(60));
	}

	/**
	 * The picked time as "HH:mm".
	 */
	public String getTime() {
		return String.format("%02d:%02d", hour.getCurrentItem(), min.getCurrentItem());
	}

	private static WheelAdapter twoDigits(final int count) {
		return new WheelAdapter() {
			public int getItemsCount() {
				return count;
			}

			public String getItem(int index) {
				return String.format("%02d", index);
			}

			public int getMaximumLength() {
				return 2;
			}
		};
	}
}
