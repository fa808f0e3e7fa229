package cn.com.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list the screens show their rows in. Every screen switches pull-to-refresh and load-more
 * off, so it has no pull header or load-more footer: the calls that would drive them change
 * nothing, and the listener is never called.
 */
public class XListView extends ListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnable(boolean enable) {
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener listener) {
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
	}

	public void setRefreshTime(String time) {
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
