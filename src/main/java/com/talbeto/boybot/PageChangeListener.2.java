package com.talbeto.boybot;

import androidx.viewpager.widget.ViewPager;

import actionbar.ActionBarHelper;

/**
 * Keeps the action bar in step with the pager that PagePotenziamenti registers it on.
 */
public final class PageChangeListener extends ViewPager.k_2 {

    public final ActionBarHelper actionBar;

    public PageChangeListener(ActionBarHelper actionbar) {
        actionBar = actionbar;
    }

    /**
     * Selects the action bar tab at the given index.
     */
    @Override
    public final void b(int i) {
        actionBar.selectTab(i);
    }
}
