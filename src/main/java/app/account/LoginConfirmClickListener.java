/*
 * Login button of the account page: when the typed e-mail passes PageAccount.isValidEmail, it
 * switches the page to screen state 5 and hands the user name, password and the app's api_app
 * string, as one JSON object, to PageAccount.requestLogin. An e-mail that fails the check shows a
 * long toast, and nothing is sent.
 */
package app.account;

import android.view.View;
import android.widget.Toast;

import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.R;

import org.json.JSONObject;

public final class LoginConfirmClickListener implements View.OnClickListener {

    public final PageAccount account;

    public LoginConfirmClickListener(PageAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(View view) {
        if (!PageAccount.isValidEmail(account.loginAccountField.getText().toString())) {
            Toast.makeText(account.accountActivity, account.accountActivity.getText(R.string.config_account_msg_email_non_valida), Toast.LENGTH_LONG).show();
        } else {
            account.setScreenState(5);
            // Username e password sono una stringa json da passare alla request
            try {
                // Compose request body
                JSONObject obj = new JSONObject();
                obj.put("userName", account.loginAccountField.getText().toString());
                obj.put("password", account.loginPasswordField.getText().toString());
                obj.put("app", account.accountActivity.getString(R.string.api_app));
                account.requestLogin(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
