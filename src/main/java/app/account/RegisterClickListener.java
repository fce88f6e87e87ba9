/*
 * Validates the registration form and, if every check passes, sends the new account to the server
 * as a JSON POST. The checks run in a fixed order (connection, email, matching passwords, minimum
 * length), and only the first failure's toast is shown. On success the page goes to screen state 5
 * before the request is queued. AccountVerifyListener or AccountErrorListener then handles the
 * reply.
 */
package app.account;

import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.talbeto.boybot.MyApplication;
import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

import org.json.JSONObject;

public final class RegisterClickListener implements View.OnClickListener {

    public final PageAccount account;

    public RegisterClickListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(View view) {
        // Set by whichever check fails; the request is built only while it stays false.
        boolean error = false;
        if (account.connected) {
            if (PageAccount.isValidEmail(account.newAccountField.getText())) {
                // Passwords are compared as exact strings, so case and spaces must match.
                if (account.newPasswordField.getText().equals("") || !account.newPasswordField.getText().toString().equals(account.newRepeatPasswordField.getText().toString())) {
                    error = true;
                    Toast.makeText(account.accountActivity,
                            account.accountActivity.getString(R.string.config_account_msg_password_diversa),
                            Toast.LENGTH_LONG).show();
                }
                else if (!(account.newPasswordField.getText().length() >= account.passwordLength)) { // Minimum password length
                    error = true;
                    // The resource text's _NUM_ placeholder is replaced by the limit. With
                    // passwordLength 8, a 5-character password gets a message containing 8.
                    Toast.makeText(account.accountActivity, account.accountActivity.getString(R.string.config_account_nuovo_password_desc).replace("_NUM_", String.valueOf(account.passwordLength)),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                error = true;
                Toast.makeText(account.accountActivity,
                        account.accountActivity.getString(R.string.config_account_msg_email_non_valida),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            error = true;
            Toast.makeText(account.accountActivity,
                    account.accountActivity.getString(R.string.Config_account_registrazione_msg_errore_connessione),
                    Toast.LENGTH_LONG).show();
        }
        if (!error) {
            account.setScreenState(5);
            try {
                JSONObject obj = new JSONObject();
                // Only the user name is lowercased; the password is sent exactly as typed.
                obj.put("userName", account.newAccountField.getText().toString().toLowerCase());
                obj.put("password", account.newPasswordField.getText().toString());
                obj.put("app", account.accountActivity.getString(R.string.api_app));
                String str = obj.toString();
                String add_url = account.getResources().getString(R.string.api_host) + account.getResources().getString(R.string.api_register);
                // The app's one RequestQueue.
                RequestQueue queue = MyApplication.requestQueue(account.accountActivity);
                // Send the registration request to the provided URL.
                JsonPostRequest jsObjRequest = new JsonPostRequest(add_url, new AccountVerifyListener(account), new AccountErrorListener(account), str);
                queue.add(jsObjRequest);
            } catch (Exception e) {
                // Any exception while building the body or the request is printed, and nothing is
                // queued.
                e.printStackTrace();
            }
        }
    }
}
