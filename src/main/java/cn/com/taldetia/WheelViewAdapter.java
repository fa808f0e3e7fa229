package cn.com.taldetia;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配接口。
 */
public interface WheelViewAdapter {

	/**
	 * 返回滚轮子项数量
	 * 
	 * @return the items count.
	 */
	int getItemsCount();

	/**
	 * 根据位置和相应的一个父组件，获取子项视图。它被调用来渲染内容
	 * 
	 * @param index
	 *            滚轮索引
	 * @param cachedView
	 *            一个可能是可重用的视图，或空
	 * @param parent
	 *            父项目
	 * @return the wheel item view.滚轮子项视图
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 获取滚轮空项视图。它被调用来渲染空值（第一个和最后一个）
	 * 
	 * @param cachedView
	 *            一个可能是可重用的视图，或空
	 * @param parent
	 *            父组件
	 * @return the empty item view.
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * 注册一个观察者，这个适配器的改变
	 * 
	 * @param observer
	 *            viewAdapterDataSetObserver对象
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销一个观察者
	 * 
	 * @param observer
	 *            viewAdapterDataSetObserver对象
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
