package com.talbeto.boybot;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBar;

public final class PageChangeListener extends
		ViewPager.SimpleOnPageChangeListener {
	public final ActionBar actionBar;
	
	public  PageChangeListener(ActionBar actionBar){
		this.actionBar = actionBar;
	}
	
	
	/**
	 * Selects the tab of the page position so the tab bar follows swipes.
	 */
	@Override
	public final void onPageSelected(int position) {
		
		// When swiping between pages, select the corresponding tab.
		actionBar.setSelectedNavigationItem(position);
	}
}
