package actionbar.tabs;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import actionbar.ActionBarHelper;

/** One action bar tab; it hands the bar's tab events to its listener. */
public final class TabItem implements ActionBarHelper.Tab, ActionBar.TabListener {
    public final ActionBar.Tab tab;
    public ActionBarHelper.TabListener listener;

    public TabItem(ActionBar.Tab tab) {
        this.tab = tab.setTabListener(this);
    }

    public TabItem setText(CharSequence text) {
        tab.setText(text);
        return this;
    }

    @Override
    public int getPosition() {
        return tab.getPosition();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        listener.onTabSelected(this);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        listener.onTabUnselected();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        listener.onTabReselected();
    }
}
