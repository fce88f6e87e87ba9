package actionbar;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;

import actionbar.tabs.TabItem;

/** The screens' calls on AppCompat's action bar, tabs included. */
public final class ActionBarHelper {
    public interface Tab {
        int getPosition();
    }

    public interface TabListener {
        void onTabSelected(Tab tab);

        void onTabUnselected();

        void onTabReselected();
    }

    public final ActionBar bar;

    public ActionBarHelper(ActionBar bar) {
        this.bar = bar;
    }

    public void enableTabNavigation() {
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        bar.setBackgroundDrawable(drawable);
    }

    public void setStackedBackgroundDrawable(Drawable drawable) {
        bar.setStackedBackgroundDrawable(drawable);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setDisplayShowHomeEnabled(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }

    public void setHomeAsUpIndicator(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }

    public TabItem newTab() {
        return new TabItem(bar.newTab());
    }

    public void addTab(TabItem item) {
        bar.addTab(item.tab);
    }

    public void selectTab(int position) {
        bar.setSelectedNavigationItem(position);
    }
}
