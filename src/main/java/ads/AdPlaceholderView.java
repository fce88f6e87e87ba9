package ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that holds a native ad; NativeAdListener hides it when no ad loads.
 */
public class AdPlaceholderView extends FrameLayout {

    public AdPlaceholderView(Context context) {
        super(context);
    }
}
