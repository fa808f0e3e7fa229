package cn.com.taldetia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.pa.g65.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: it shows the visible rows of its adapter centred on the current item, and a
 * drag by one row's height moves the current item by one.
 */
public class WheelViewB extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private float lastY;
	private List<OnWheelChangedListenerB> changingListeners = new ArrayList<OnWheelChangedListenerB>();

	public WheelViewB(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to index, kept within the adapter's items, and tells the changing listeners.
	 */
	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			showItems();
			for (OnWheelChangedListenerB listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListenerB listener) {
		changingListeners.add(listener);
	}

	/**
	 * Rows above the first item and below the last are empty items; the current item's row is
	 * selected and shows the wheel_val background.
	 */
	private void showItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this)
					: viewAdapter.getEmptyItem(null, this);
			item.setSelected(i == currentItem);
			item.setBackgroundResource(R.drawable.wheel_val);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	/**
	 * Dragging up shows later items, dragging down earlier ones.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int rowHeight = Math.max(1, getHeight() / visibleItems);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
		}
		return true;
	}
}
