/*
 * Hosts the main screen as a bottom tab bar with three fragment pages, built once in onCreate and
 * handed to AbBottomTabView with their labels and icons. The fragment, label and drawable lists
 * are passed in parallel, so their order decides which label and icons go with which page. The
 * drawables are listed in pairs, in the same order as the pages.
 */
package com.pa.g65;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.com.AbTab.AbBottomTabView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity {
	
	private AbBottomTabView mBottomTabView;
	private List<Drawable> tabDrawables = null;
	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		mBottomTabView = (AbBottomTabView)findViewById(R.id.mBottomTabView);
        // An off-screen limit of five is more than the three pages, so the ViewPager can keep
        // every page alive while the user switches tabs. FragmentOtherActivity's receivers and
        // database therefore stay in use until its view is destroyed.
        mBottomTabView.getViewPager().setOffscreenPageLimit(5);
        
		//每一个页面
        FragmentOperActivity page1 = new FragmentOperActivity();
        FragmentSetActivity page2 = new FragmentSetActivity();
        FragmentOtherActivity page3 = new FragmentOtherActivity();
        
        // The order of this list fixes the tab order; tabTexts and tabDrawables must be kept in
        // the same order.
        List<Fragment> mFragments = new ArrayList<Fragment>();
        mFragments.add(page1);
        mFragments.add(page2);
        mFragments.add(page3);

        
        List<String> tabTexts = new ArrayList<String>();
        tabTexts.add(getString(R.string.caozuo));
        tabTexts.add(getString(R.string.shezhi));
        tabTexts.add(getString(R.string.qita));
        
        mBottomTabView.setTabTextColor(Color.rgb(130, 130, 130));   //Tab文字默认颜色 
        mBottomTabView.setTabSelectColor(Color.rgb(130, 130, 130));  //Tab文字选中颜色 
        mBottomTabView.setTabBackgroundColor(Color.rgb(245, 245, 245));
        
        // Six drawables for three pages: each page's two icons sit next to each other, in page
        // order.
        tabDrawables = new ArrayList<Drawable>();
        tabDrawables.add(getResources().getDrawable(R.drawable.ico_opt_n));
        tabDrawables.add(getResources().getDrawable(R.drawable.ico_opt_p));
        tabDrawables.add(getResources().getDrawable(R.drawable.ico_set_n));
        tabDrawables.add(getResources().getDrawable(R.drawable.ico_set_p));
        tabDrawables.add(getResources().getDrawable(R.drawable.ico_mess_n));
        tabDrawables.add(getResources().getDrawable(R.drawable.ico_mess_p));
        
        mBottomTabView.addItemViews(tabTexts,mFragments,tabDrawables);
        mBottomTabView.setTabPadding(2, 2, 2, 2);
	}
}
