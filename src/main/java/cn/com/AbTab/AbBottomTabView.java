/*
 * Builds a vertical layout with a ViewPager filling the space above a horizontal tab bar.
 * addItemViews creates one TextView tab for each text and makes a tap on a tab move the pager to
 * that tab's page. It also installs an adapter that adds and removes the platform Fragments
 * through the hosting activity's FragmentManager. selectTab holds all the tab state and runs again
 * on every page change and colour change, so the text colours and top icons follow the current
 * page. Texts, pages and icons are all indexed by tab position, so the three lists must line up.
 */
package cn.com.AbTab;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over a bottom tab bar. A tab tap shows its page and a swipe selects its tab; the selected
 * tab shows its second icon and the select colour.
 */
public class AbBottomTabView extends LinearLayout {
	private ViewPager viewPager;
	private LinearLayout tabBar;
	private List<TextView> tabs = new ArrayList<TextView>();
	private List<Drawable> tabDrawables;
	private int tabTextColor;
	private int tabSelectColor;

	public AbBottomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		viewPager = new ViewPager(context);
		// The pager needs an id of its own because the adapter adds fragments into
		// container.getId(); without one the transactions have no container to put the fragment
		// views in.
		viewPager.setId(View.generateViewId());
		// A height of 0 with weight 1 lets the pager take all the height that the wrap-content tab
		// bar leaves.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		tabBar = new LinearLayout(context);
		addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Swipes reach selectTab through this callback. Tab taps arrive here too, because
		// setCurrentItem fires it when the page actually changes.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * One tab a page, in order; icons holds two a tab, normal then selected.
	 */
	public void addItemViews(List<String> texts, final List<Fragment> pages, List<Drawable> icons) {
		// selectTab reads entries 2*i and 2*i+1, so icons must hold at least twice as many entries
		// as texts, or selectTab throws IndexOutOfBoundsException.
		tabDrawables = icons;
		for (int i = 0; i < texts.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(texts.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabs.add(tab);
			// A width of 0 with weight 1 splits the bar equally among the tabs.
			tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// getContext() must be an Activity, or this cast throws ClassCastException.
		viewPager.setAdapter(new FragmentAdapter(((Activity) getContext()).getFragmentManager(), pages));
		// Setting the adapter does not by itself run selectTab, so without this call the tabs
		// would have no icons or colours until the first page change.
		selectTab(viewPager.getCurrentItem());
	}

	/**
	 * Before addItemViews the tab list is empty, so selectTab touches nothing, not even the
	 * still-null icon list.
	 */
	public void setTabTextColor(int color) {
		tabTextColor = color;
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabSelectColor(int color) {
		tabSelectColor = color;
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabBackgroundColor(int color) {
		tabBar.setBackgroundColor(color);
	}

	/**
	 * Padding reaches only the tabs that already exist, so call this after addItemViews.
	 */
	public void setTabPadding(int left, int top, int right, int bottom) {
		for (TextView tab : tabs) {
			tab.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * With three tabs and position 1, tab 0 gets icon 0 (normal), tab 1 gets icon 3 (selected) and
	 * tab 2 gets icon 4 (normal).
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			boolean selected = i == position;
			tabs.get(i).setSelected(selected);
			tabs.get(i).setTextColor(selected ? tabSelectColor : tabTextColor);
			tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(null,
					tabDrawables.get(2 * i + (selected ? 1 : 0)), null, null);
		}
	}

	/**
	 * Adds the platform Fragment pages to the pager through the activity's FragmentManager.
	 */
	private static class FragmentAdapter extends PagerAdapter {
		private FragmentManager fragmentManager;
		private List<Fragment> pages;
		/**
		 * One transaction collects every add and remove the pager asks for during an update;
		 * finishUpdate commits it.
		 */
		private FragmentTransaction transaction;

		FragmentAdapter(FragmentManager fragmentManager, List<Fragment> pages) {
			this.fragmentManager = fragmentManager;
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pager can call instantiateItem and destroyItem several times in one update, and
			// all of those calls share this lazily begun transaction.
			if (transaction == null) {
				transaction = fragmentManager.beginTransaction();
			}
			transaction.add(container.getId(), pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (transaction == null) {
				transaction = fragmentManager.beginTransaction();
			}
			transaction.remove((Fragment) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (transaction != null) {
				// commitAllowingStateLoss avoids the exception a plain commit throws after the
				// activity has saved its state. The field is cleared so the next update begins a
				// new transaction, and executePendingTransactions creates the fragment views at
				// once so isViewFromObject can match them.
				transaction.commitAllowingStateLoss();
				transaction = null;
				fragmentManager.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Ties a pager child to its page by comparing it with the fragment's root view.
			return ((Fragment) object).getView() == view;
		}
	}
}
