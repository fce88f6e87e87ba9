/*
 * Handles the account data returned after login and moves progress in one of two directions,
 * chosen by the login listener's create flag. When the flag is false, the local power-up list and
 * the three XP counters are read from preferences, put into the login body with a UTC timestamp,
 * and posted back to the account endpoint. When it is true, the server's values replace the local
 * ones, after any stored power-ups missing from the server list are appended to it. The server
 * fields are read before either branch, so a response lacking any of them leads to neither.
 */
package app.account;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.talbeto.boybot.MyApplication;
import com.talbeto.boybot.PreferenceUtils;
import com.talbeto.boybot.R;
import com.talbeto.boybot.model.droid.PhraseEntry;
import com.talbeto.boybot.model.droid.PowerUpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account data listener: when not creating an account, uploads the local progress;
 * otherwise merges the remote progress into the local prefs.
 */
final class AccountResponseListener implements Response.Listener<JSONObject> {

    /**
     * Supplies the context, the create flag and the stored power-up string that this listener
     * reads.
     */
    private final LoginResponseListener loginListener;
    /**
     * The login response with the e-mail added, used as the base of the upload body.
     */
    private final String jsonBody;
    /**
     * Package-visible so AccountUpdateRequest can read it when it builds its Authorization header.
     */
    final String token;

    AccountResponseListener(LoginResponseListener loginListener, String jsonBody, String token) {
        this.loginListener = loginListener;
        this.jsonBody = jsonBody;
        this.token = token;
    }

    @Override
    public final void onResponse(JSONObject response) {
        int xpAttuale;
        int xpComprata;
        int xpUtilizzata;
        String listaPotenziamenti;
        Context activityContext = loginListener.context;
        try {
            // A missing or non-numeric key throws JSONException here, which is caught at the
            // bottom and leaves both preferences and server untouched.
            xpAttuale = response.getInt("xpAttuale");
            xpComprata = response.getInt("xpComprata");
            xpUtilizzata = response.getInt("xpUtilizzata");
            listaPotenziamenti = response.getString("potenziamenti");
            boolean createAccount = loginListener.createAccount;
            if (!createAccount) {
                String potenziamenti = PreferenceUtils.stringPref(
                        activityContext,
                        "Lista_Potenziamenti",
                        "",
                        false,
                        "");
                int prXpAttuale = PreferenceUtils.intPref(
                        activityContext,
                        "puntiXP",
                        0,
                        false,
                        0);
                int prXpComprata = PreferenceUtils.intPref(
                        activityContext,
                        "puntiXP_Comprati",
                        0,
                        false,
                        0);
                int prXpUtilizzata = PreferenceUtils.intPref(
                        activityContext,
                        "puntiXP_Usati",
                        0,
                        false,
                        0);
                // synchronization code
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    // the pattern ends in a literal 'Z', so format in UTC
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String dataSincronizzazione = sdf.format(new Date());
                    // Starting from the login body keeps its token and e-mail; the puts below add
                    // or overwrite the progress keys and the timestamp.
                    JSONObject object = new JSONObject(jsonBody);
                    object.put("potenziamenti", potenziamenti);
                    object.put("xpAttuale", prXpAttuale);
                    object.put("xpComprata", prXpComprata);
                    object.put("xpUtilizzata", prXpUtilizzata);
                    object.put("dataSincronizzazione", dataSincronizzazione);
                    RequestQueue queue = MyApplication.requestQueue(activityContext);
                    String url = activityContext.getString(R.string.api_host) + activityContext.getString(R.string.api_account);
                    // Sent as a POST, with this listener supplying the bearer token and the two
                    // listener objects given here receiving success and error.
                    AccountUpdateRequest request = new AccountUpdateRequest(
                            this,
                            url,
                            new NoOpResponseListener(),
                            new NoOpErrorListener(),
                            object.toString());
                    queue.add(request);
                    // Returning here means the merge below runs only when the create flag is true.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            ArrayList<PhraseEntry> listaPhrases = PowerUpUtils.parsePowerUps(loginListener.storedPowerUps);
            int i = 0;
            while (i < listaPhrases.size()) {
                // Substring test on the whole server string: an entry is appended only when its
                // text appears nowhere in it. Example: server "a;1;2|" and a local entry with text
                // "b", type 1 and weight 3 give "a;1;2|b;1;3|".
                if (!listaPotenziamenti.contains(listaPhrases.get(i).text)) {
                    String potenziamento = listaPhrases.get(i).text
                            + ";"
                            + listaPhrases.get(i).type
                            + ";"
                            + listaPhrases.get(i).weight
                            + "|";
                    listaPotenziamenti = listaPotenziamenti + potenziamento;
                }
                i++;
            }
            // Writes the merged list and the server XP counters, passing true and the new value
            // where the reads above pass false.
            PreferenceUtils.stringPref(activityContext, "Lista_Potenziamenti", "", true, listaPotenziamenti);
            PreferenceUtils.intPref(activityContext, "puntiXP", 0, true, xpAttuale);
            PreferenceUtils.intPref(activityContext, "puntiXP_Comprati", 0, true, xpComprata);
            PreferenceUtils.intPref(activityContext, "puntiXP_Usati", 0, true, xpUtilizzata);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
