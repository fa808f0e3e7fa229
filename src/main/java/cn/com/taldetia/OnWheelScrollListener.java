package cn.com.taldetia;

/**
 * 滚轮监听接口，滚轮的使用状态即滚动开始和结束状态。
 * 
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始时候的回调函数
	 * 
	 * @param wheel
	 *            the wheel view. 滚轮视图
	 */
	void onScrollingStarted(WheelView wheel);

	void onScrollingStarted(WheelViewB wheel);

	/**
	 * 滚动结束时候调用的回调函数
	 * 
	 * @param wheel
	 *            the wheel view. 滚轮视图
	 */
	void onScrollingFinished(WheelView wheel);

	void onScrollingFinished(WheelViewB wheel2);
}
