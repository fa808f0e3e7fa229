/*
 * Callback for changes on a WheelViewB; it receives the wheel and its old and new item values.
 */
package cn.com.taldetia;

public interface OnWheelChangedListenerB {
	void onChanged(WheelViewB wheel, int oldValue, int newValue);
}
