package navigation;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.NavUtils;

/** Up navigation to the parent activity that the manifest declares. */
public final class NavigationHelper {
    public static Intent getParentIntent(Activity activity) {
        return NavUtils.getParentActivityIntent(activity);
    }

    public static final class Compat {
        public static void navigateUp(Activity activity, Intent upIntent) {
            NavUtils.navigateUpTo(activity, upIntent);
        }
    }
}
