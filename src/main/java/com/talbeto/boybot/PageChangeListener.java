package com.talbeto.boybot;

import androidx.viewpager.widget.ViewPager;

import actionbar.ActionBarHelper;

public final class PageChangeListener extends
		ViewPager.SimpleOnPageChangeListener {
	public final ActionBarHelper actionBar;
	
	public  PageChangeListener(ActionBarHelper actionBar){
		this.actionBar = actionBar;
	}
	
	
	/**
	 * Forwards the page position to selectTab so the tab bar follows swipes.
	 */
	@Override
	public final void onPageSelected(int position) {
		
		// When swiping between pages, select the corresponding tab.
		actionBar.selectTab(position);
	}
}
