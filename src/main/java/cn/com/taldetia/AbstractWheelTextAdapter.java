package cn.com.taldetia;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items that show a text: each item is the given layout, or a plain TextView when the
 * layout is 0, with the text put in its view of the given text id, or in the item itself when that
 * id is 0.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	private int itemResourceId;
	private int itemTextResourceId;
	private DataSetObservable observers = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View cachedView, ViewGroup parent) {
		return showText(cachedView, parent, getItemText(index));
	}

	public View getEmptyItem(View cachedView, ViewGroup parent) {
		return showText(cachedView, parent, "");
	}

	private View showText(View view, ViewGroup parent, CharSequence text) {
		if (view == null && itemResourceId == 0) {
			view = new TextView(context);
			((TextView) view).setGravity(Gravity.CENTER);
		} else if (view == null) {
			view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		((TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId))).setText(text);
		return view;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}
}
