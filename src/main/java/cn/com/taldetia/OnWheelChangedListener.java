package cn.com.taldetia;

/**
 * 滚轮控件改变的时候的监听接口。
 * 
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 当前项更改时候调用的回调方法。
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.滚轮控件，项的状态已经更改了
	 * @param oldValue
	 *            the old value of current item.当前项旧值
	 * @param newValue
	 *            the new value of current item.当前项新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
