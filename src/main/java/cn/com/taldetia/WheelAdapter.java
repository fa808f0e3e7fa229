package cn.com.taldetia;

/**
 * 声明滚轮相关的适配器，包括滚轮子项的数量和控件数据的获取
 */
public interface WheelAdapter {

	/**
	 * 返回滚轮控件的字符串组成项数量
	 * 
	 * @return the items count.
	 */
	int getItemsCount();

	/**
	 * 返回指定索引字符串位置滚轮项对象
	 * 
	 * @param index
	 *            the item index.
	 * @return the wheel item text or null.
	 */
	String getItem(int index);

	/**
	 * 返回滚轮可能项目的最大文本宽度
	 * 
	 * @return the maximum length of text item.
	 */
	int getMaximumLength();

}
