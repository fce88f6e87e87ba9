/*
 * Sends the activation e-mail request for the address typed in the login field, or shows an
 * invalid-address toast and sends nothing. The address is percent-encoded and appended to the
 * activation path, followed by the app parameter, and the GET request is queued on the shared
 * request queue.
 */
package app.account;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.talbeto.boybot.MyApplication;
import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

/**
 * Click listener for the "send activation e-mail" button.
 * Validates the e-mail in the field and, if valid, issues the activation request.
 */
public final class ActivationEmailClickListener implements View.OnClickListener {

    private final PageAccount page;

    public ActivationEmailClickListener(PageAccount page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        if (PageAccount.isValidEmail(page.loginAccountField.getText().toString())) {
            // Send activation e-mail
            String url = page.getResources().getString(R.string.api_host)
                    + page.getResources().getString(R.string.api_activation_email)
                    + Uri.encode(page.loginAccountField.getText().toString())
                    + "&app="
                    + page.getResources().getString(R.string.api_app);

            RequestQueue queue = MyApplication.requestQueue(page);
            // The reply body goes to VerifyEmailResponseListener and failures go to
            // ActivationEmailErrorListener, both built around this page.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new VerifyEmailResponseListener(page), new ActivationEmailErrorListener(page));
            queue.add(stringRequest);
        } else {
            Toast.makeText(page.getApplicationContext(),
                    page.accountActivity.getString(R.string.config_account_msg_email_non_valida),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
