/*
 * Handles the server's XP record for an account during sync. It adds xpAttuale, xpComprata and
 * xpUtilizzata. A nonzero total moves the page to screen state 3, logs in again with stored
 * credentials and shows the Config_account_registrazione_msg_sincronizzazioneAvviata toast. A zero
 * total makes it read Lista_Potenziamenti and the three XP counters from preferences, stamp them
 * with the current UTC time and send them through PageAccount.sendAccountData with the same
 * userKey.
 */
package app.account;

import android.widget.Toast;

import com.android.volley.Response;
import com.talbeto.boybot.PageAccount;
import com.talbeto.boybot.PreferenceUtils;
import com.talbeto.boybot.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class XpSyncResponseListener implements Response.Listener {
    public final PageAccount account;
    public final JSONObject payload;
    public final String userKey;

    public XpSyncResponseListener(PageAccount account, String userKey, JSONObject payload) {
        this.account = account;
        this.payload = payload;
        this.userKey = userKey;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        String potenziamenti;
        int puntiXP, puntiXP_Comprati, puntiXP_Usati;
        String dataSincronizzazione;
        int tot = 0;

        try {
            // A response that lacks any of the four fields, or has a non-integer count, logs the
            // exception and returns before either branch, so nothing is shown or sent.
            int xpAttuale = json.getInt("xpAttuale");
            int xpComprata = json.getInt("xpComprata");
            int xpUtilizzata = json.getInt("xpUtilizzata");
            potenziamenti = json.getString("potenziamenti");
            // Only the sum is tested. For example, 120 + 0 + 30 = 150 takes the login branch,
            // while 0, 0 and 0 lead to the upload.
            tot = xpAttuale + xpComprata + xpUtilizzata;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        PageAccount page = this.account;
        try {
            // the server already has data: start the sync from it
            if (tot != 0) {
                page.setScreenState(3);
                PageAccount.loginWithStoredCredentials(Boolean.TRUE, page.accountActivity);
                Toast.makeText(page.accountActivity,
                        page.accountActivity.getString(R.string.Config_account_registrazione_msg_sincronizzazioneAvviata),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // the server has no data yet: upload the local progress
            potenziamenti = PreferenceUtils.stringPref(page.accountActivity, "Lista_Potenziamenti", "", Boolean.FALSE, "");
            puntiXP = PreferenceUtils.intPref(page.accountActivity, "puntiXP", 0, Boolean.FALSE, 0);
            puntiXP_Comprati = PreferenceUtils.intPref(page.accountActivity, "puntiXP_Comprati", 0, Boolean.FALSE, 0);
            puntiXP_Usati = PreferenceUtils.intPref(page.accountActivity, "puntiXP_Usati", 0, Boolean.FALSE, 0);
            String currentDateandTime;
            // The pattern writes a literal 'Z' and the formatter is set to UTC, so 14:05 local
            // time at UTC+2 is written as "...T12:05:00.000Z".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            currentDateandTime = sdf.format(new Date());
            dataSincronizzazione = currentDateandTime;

            // put overwrites any same-named keys in the payload given to the constructor, so that
            // object is changed in place before it is sent.
            this.payload.put("potenziamenti", potenziamenti);
            this.payload.put("xpAttuale", puntiXP);
            this.payload.put("xpComprata", puntiXP_Comprati);
            this.payload.put("xpUtilizzata", puntiXP_Usati);
            this.payload.put("dataSincronizzazione", dataSincronizzazione);

            PageAccount.sendAccountData(page, userKey, this.payload);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
