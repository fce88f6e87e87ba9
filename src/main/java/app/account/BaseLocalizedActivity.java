/*
 * Base activity that wraps its context with LocaleUtils.applyForcedLanguage before attach and
 * applies it again on each configuration change. In onCreate it stores itself as
 * MyApplication.starterApp, so the application holds the most recently created subclass instance.
 */
package app.account;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.talbeto.boybot.MyApplication;

public abstract class BaseLocalizedActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.applyForcedLanguage(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's application class to be MyApplication; otherwise onCreate
        // throws ClassCastException.
        MyApplication app = (MyApplication) getApplication();
        app.starterApp = this;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtils.applyForcedLanguage(this);
    }
}
