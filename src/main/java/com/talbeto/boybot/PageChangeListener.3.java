package com.talbeto.boybot;

import androidx.viewpager.widget.ViewPager;

import actionbar.ActionBarHelper;

/**
 * Selects the action bar tab that matches the page shown by the pager.
 */
public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final ActionBarHelper actionBar;

    public PageChangeListener(ActionBarHelper actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public final void b(int position) {

        actionBar.setSelectedNavigationItem(position);
    }
}
