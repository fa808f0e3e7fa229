package cn.com.taldetia;

/**
 * 滚轮项点击监听接口
 * 
 * 
 */
public interface OnWheelClickedListener {
	/**
	 * 这个回调方法是当唤醒一个项点击。
	 * 
	 * @param wheel
	 *            the wheel view. 滚轮控件
	 * @param itemIndex
	 *            the index of clicked item. 单击项的索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);

	void onItemClicked(WheelViewB wheel, int itemIndex);
}
