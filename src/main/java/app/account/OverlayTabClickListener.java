/*
 * Switches between two overlay panels on click: the first overlay/panel pair gets a dark
 * background, full opacity and a visible panel, the other pair is greyed to 40% opacity with its
 * panel hidden, and pageIndex becomes 2.
 */
package app.account;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.R;

public final class OverlayTabClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final View overlay;
    public final View panel;
    public final View overlayAlt;
    public final View panelAlt;

    public OverlayTabClickListener(MainActivity activity, View overlay, View panel,
                                   View overlayAlt, View panelAlt) {
        this.activity = activity;
        this.overlay = overlay;
        this.panel = panel;
        this.overlayAlt = overlayAlt;
        this.panelAlt = panelAlt;
    }

    public void onClick(View v) {
        Drawable selectedBackground = activity.getResources().getDrawable(R.color.black_overlay);
        overlay.setBackground(selectedBackground);
        overlay.setAlpha(1F);
        panel.setVisibility(View.VISIBLE);
        Drawable otherBackground = activity.getResources().getDrawable(R.color.gnt_gray);
        overlayAlt.setBackground(otherBackground);
        overlayAlt.setAlpha(0.4F);
        // INVISIBLE keeps the hidden panel's space in the layout, so the layout does not shift
        // between the two states.
        panelAlt.setVisibility(View.INVISIBLE);
        activity.pageIndex = 2;
    }
}
