/*
 * Runs an account screen that shows one of six LinearLayout panels at a time and talks to a remote
 * account service through a shared Volley request queue. setScreenState decides which panel is
 * visible, and currentState records the last value passed to it. onCreate must find every view
 * before its closing setScreenState call. A login posts the credentials, saves the returned token
 * and the typed credentials through PreferenceUtils, then calls fetchMyAccount with that token.
 * Static helpers let other code replay a login from the stored preferences, reset them, or send
 * account data with a token, while each button's handler is a separate listener class given this
 * activity.
 */
package com.talbeto.boybot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.AccountClickListener;
import app.account.AccountStateClickListener;
import app.account.AccountStateLoggedOffClickListener;
import app.account.AccountStateResetClickListener;
import app.account.AccountStateSignedOutClickListener;
import app.account.AccountRegisterListener;
import app.account.AccountSessionErrorListener;
import app.account.AccountSyncErrorListener;
import app.account.ActivationEmailClickListener;
import app.account.AuthJsonRequest;
import app.account.AuthStringRequest;
import app.account.BaseLocalizedActivity;
import app.account.CreateAccountClickListener;
import app.account.DeleteAccountDialogListener;
import app.account.LoginClickListener;
import app.account.LoginConfirmClickListener;
import app.account.LoginResponseListener;
import app.account.LogoffConfirmClickListener;
import app.account.NetworkErrorListener;
import app.account.RegisterClickListener;
import app.account.ResetPasswordClickListener;
import app.account.XpSyncResponseListener;

public class PageAccount extends BaseLocalizedActivity
{
    /**
     * Minimum password length shown to the user: onCreate puts it in place of "_NUM_" in the
     * password hint, so that placeholder reads 6 on screen.
     */
    public final int passwordLength = 6;

    /**
     * Last value passed to setScreenState; the switch there handles 0 to 5. onCreate raises it to
     * 3 when the sync preference is true and otherwise keeps 0 before showing the screen.
     */
    public int currentState = 0;

    /**
     * These six panels are switched together by setScreenState; each state from 0 to 5 makes
     * exactly one of them VISIBLE and the other five GONE.
     */
    public LinearLayout initialStack;
    public LinearLayout alertStack;
    public LinearLayout newStack;
    public LinearLayout loginStack;
    public LinearLayout manageAccountStack;
    public LinearLayout resetStack;

    /**
     * Set to this at the start of onCreate and used as the Context for dialogs, toasts and
     * preference calls, including the static clearStoredAccount; it is null until onCreate has
     * run.
     */
    public PageAccount accountActivity;

    public TextView accountEmailLabel;
    public TextView newPasswordDescLabel;
    public EditText newAccountField;
    public EditText newPasswordField;
    public EditText newRepeatPasswordField;
    public EditText loginAccountField;
    public EditText loginPasswordField;
    public EditText resetEmailField;

    public Button createAccountButton;
    public Button loginButton;

    public Button newCancelButton;
    public Button newConfirmButton;
    public Button loginCancelButton;
    public Button loginConfirmButton;
    public Button loginResetPasswordButton;
    public Button logOffButton;
    public Button gesAccResetPasswordButton;
    public Button deleteAccountButton;
    public Button resetPasswordButton;
    public Button resetCancelButton;
    public Button resendEmailButton;

    /**
     * Snapshot taken once in onCreate and not refreshed afterwards, so the create-account and
     * login dialogs test the network as it was when the activity was created.
     */
    public boolean connected = false;

    public static void loginWithStoredCredentials(Boolean isUpdate, final Context context)
    {
        // Replays a login from the email and password kept in preferences; the stored power-up
        // list, isUpdate and this same queue are handed to LoginResponseListener, which handles
        // the reply.
        String email = PreferenceUtils.stringPref(context, "Utente_Account", "", false, "");
        String password = PreferenceUtils.stringPref(context, "Utente_Password", "", false, "");
        String storedPowerUps = PreferenceUtils.stringPref(context, "Lista_Potenziamenti", "", false, "");
        // Nothing is sent unless the sync flag is true and a stored email exists; with the flag
        // true but an empty email, the method simply returns.
        if(PreferenceUtils.boolPref(context, "Utente_Sincronizzazione", PreferenceUtils.defaultBoolean, false, false) && !email.equals(""))
        {
            try
            {
                // The body carries the keys userName, password and app, the same userName key that
                // requestLogin reads from its own parameters.
                JSONObject parameters = new JSONObject();
                parameters.put("userName", email);
                parameters.put("password", password);
                String appCode = context.getString(R.string.api_app);
                parameters.put("app", appCode);

                RequestQueue queue = MyApplication.requestQueue(context);
                String url = context.getString(R.string.api_host) + context.getString(R.string.api_login);

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new LoginResponseListener(email, context, isUpdate, storedPowerUps, queue ), new NetworkErrorListener()
                );

                queue.add(jsonObjectRequest);
            }
            catch(Exception e)
            {
                // Any failure while building the request, such as a JSONException from put, is
                // only printed; nothing is queued and the caller gets no signal.
                e.printStackTrace();
            }
        }
    }

    public static void clearStoredAccount(PageAccount activity)
    {
        // Uses activity.accountActivity as the Context, so the activity must already have been
        // through onCreate. It passes true with empty values for the token, email and password and
        // false for the sync flag, the same call form requestLogin uses to save them; with the
        // flag false, onCreate next opens in state 0 and loginWithStoredCredentials does nothing.
        PreferenceUtils.stringPref(activity.accountActivity, "AccountToken", "", true, "");
        PreferenceUtils.stringPref(activity.accountActivity, "Utente_Account", "", true, "");
        PreferenceUtils.stringPref(activity.accountActivity, "Utente_Password", "", true, "");
        PreferenceUtils.boolPref(activity.accountActivity, "Utente_Sincronizzazione", PreferenceUtils.defaultBoolean, true, false);
    }

    public static void sendAccountData( PageAccount activity, final String accountToken, final JSONObject jsonParams)
    {
        // Sends jsonParams, serialized to a string, together with accountToken through
        // AuthStringRequest; replies go to AccountRegisterListener and errors to
        // AccountSessionErrorListener, both bound to the given activity.
        RequestQueue queue = MyApplication.requestQueue(activity);
        String url = activity.getResources().getString(R.string.api_host) + activity.getResources().getString(R.string.api_account);

        AuthStringRequest stringRequest = new AuthStringRequest(url, new AccountRegisterListener(activity), new AccountSessionErrorListener(activity), accountToken, jsonParams.toString());
        queue.add(stringRequest);
    }

    // Controlla che il testo sia un indirizzo email valido
    public static boolean isValidEmail(CharSequence target)
    {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * jsonParams must contain userName, or getString throws JSONException to the caller before
     * anything is queued. The request posts jsonParams to the login endpoint, and a successful
     * reply leads into fetchMyAccount with the token and the same jsonParams.
     */
    public final void requestLogin(final JSONObject jsonParams) throws JSONException
    {
        RequestQueue queue = MyApplication.requestQueue(accountActivity);
        final String userName = jsonParams.getString("userName");
        String url = getResources().getString(R.string.api_host) + getResources().getString(R.string.api_login);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    // The email is added to the response first; if the response then has no token,
                    // getString throws, the catch below only prints it, and no preference is
                    // written and fetchMyAccount is not called.
                    response.put("email", userName);
                    String jsonResponse = response.toString();
                    String token = response.getString("token");

                    // The email and password saved here are read from the login fields at the
                    // moment the response arrives, not from jsonParams.
                    PreferenceUtils.stringPref(accountActivity, "AccountToken", "", true, token );
                    PreferenceUtils.stringPref(accountActivity, "Utente_Account", "", true, loginAccountField.getText().toString());
                    PreferenceUtils.stringPref(accountActivity, "Utente_Password", "", true, loginPasswordField.getText().toString());
                    // A true sync flag makes onCreate open directly in state 3 and lets
                    // loginWithStoredCredentials run later.
                    PreferenceUtils.boolPref(accountActivity, "Utente_Sincronizzazione", PreferenceUtils.defaultBoolean, true, true);

                    fetchMyAccount(token, jsonParams);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                try
                {
                    // When the error carries no network response, for example on a timeout, the
                    // body becomes the empty string.
                    String errorString = new String(error.networkResponse != null ? error.networkResponse.data : new byte[0], "utf-8");

                    // The two known error texts are matched as plain substrings before any JSON
                    // parsing, so they are recognized even when the body is not JSON.
                    boolean isNotActiveAccount = errorString.contains("The account is not active");
                    if (isNotActiveAccount)
                    {
                        setScreenState(2);
                        Toast.makeText(accountActivity, accountActivity.getString(R.string.config_account_login_account_non_attivo), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        if(errorString.contains("Password incorrect"))
                        {
                            setScreenState(2);
                            Toast.makeText(accountActivity, accountActivity.getString(R.string.config_account_login_password_errata), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // An empty or non-JSON body makes this constructor throw; with no
                            // network response the body is "", which fails here, so the catch
                            // shows the service-unavailable message rather than the wrong-data
                            // one.
                            JSONObject jsonError = new JSONObject(errorString);
                            String message = jsonError.getString("title");

                            // Every outcome of a failed login returns to state 2, which shows the
                            // login panel again and also clears the typed email and password.
                            setScreenState(2);
                            Toast.makeText(accountActivity, accountActivity.getString(R.string.config_account_login_dati_errati), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (UnsupportedEncodingException | JSONException e)
                {
                    e.printStackTrace();
                    setScreenState(2);
                    // Reached for a bad encoding or any body that is neither one of the two known
                    // texts nor JSON with a title field.
                    Toast.makeText(accountActivity, accountActivity.getString(R.string.config_account_msg_servizio_non_disponibile), Toast.LENGTH_SHORT).show();
                }
            }
        }
        );

        queue.add(jsonObjectRequest);
    }

    public void bttnCreaAccount_Click(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(accountActivity); //First, create the builder that builds the dialog.
        builder.setTitle(accountActivity.getString(R.string.config_account_logoff_titolo)); //Set the main text; the "title".

        String msg = accountActivity.getString(R.string.config_account_msg_conferma_policy);
        // Not cancelable, so the back key cannot dismiss it and only the two buttons close it. The
        // positive button moves on only when connected was true at creation time; otherwise a long
        // toast appears and the screen stays as it is.
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(accountActivity.getString(R.string.config_account_pulsante_si), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        if(connected)
                        {
                            // State 1 shows the registration panel with all five text fields
                            // emptied.
                            setScreenState(1);
                        }
                        else
                        {
                            String internetDownloadError = accountActivity.getString(R.string.Config_account_registrazione_msg_errore_connessione);
                            Toast.makeText(accountActivity, internetDownloadError, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(accountActivity.getString(R.string.config_account_pulsante_no), new CancelDialogListener());
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void bttnLogin_Click(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(accountActivity); //First, create the builder that builds the dialog.
        builder.setTitle(accountActivity.getString(R.string.config_account_logoff_titolo)); //Set the main text; the "title".

        String msg = accountActivity.getString(R.string.config_account_msg_conferma_policy);
        // Same dialog as for account creation; only the target state and the negative listener
        // class differ.
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(accountActivity.getString(R.string.config_account_pulsante_si), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        if(connected)
                        {
                            // State 2 shows the login panel with empty email and password fields.
                            setScreenState(2);
                        }
                        else
                        {
                            String internetDownloadError = accountActivity.getString(R.string.Config_account_registrazione_msg_errore_connessione);
                            Toast.makeText(accountActivity, internetDownloadError, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(accountActivity.getString(R.string.config_account_pulsante_no), new CancelLoginDialogListener());
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void bttnPrivacy_Click( View v )
    {
        // Opens the policy page in whichever app handles ACTION_VIEW for this URI; the panel state
        // of this activity does not change.
        String url = "https://www.sampleapps.example/privacy-policy.html";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    // Prepara la schermata dell'account
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_page_account );
        // Must come before everything below, since preference reads, captions and setScreenState
        // all use accountActivity as their Context.
        accountActivity = this;

        // Initiate ActionBar
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        // Set background color for ActionBar
        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        //Set the drawable for the splitActionBar, when in split mode
        bar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));

        // Masking with 0xFFFFFF drops the alpha byte so the color fits an HTML font tag; for
        // example, a resource value of 0xFF336699 becomes "#336699", and the title is wrapped in
        // that color.
        Spanned titolo = Html.fromHtml("<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + getApplicationContext().getString(R.string.config_account_logoff_titolo) + "</font>");
        bar.setTitle( titolo);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_barra);

        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // A null NetworkInfo means no active network; a network that is still connecting already
        // counts as connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // controlla se la connessione è attiva o in corso
        boolean isConnected = networkInfo != null && (networkInfo.isConnectedOrConnecting());
        if(isConnected)
        {
            connected = true;
        }

        // A true sync flag means a login was saved earlier, so the screen opens on the
        // account-management panel instead of the initial one.
        if(PreferenceUtils.boolPref(accountActivity, "Utente_Sincronizzazione", PreferenceUtils.defaultBoolean, false, false))
        {
            currentState = 3;
        }

        LinearLayout stackIntroduzione = (LinearLayout) findViewById(R.id.stackIntroduzione);

        // Every panel, field and button must be found before the final setScreenState call, which
        // would otherwise throw a NullPointerException on a null field.
        initialStack = (LinearLayout) findViewById(R.id.stackIniziale);
        alertStack = (LinearLayout) findViewById(R.id.stackAvviso);
        newStack = (LinearLayout) findViewById(R.id.stackNew);
        loginStack = (LinearLayout) findViewById(R.id.stackLogIn);
        manageAccountStack = (LinearLayout) findViewById(R.id.stackGesAcc);
        resetStack = (LinearLayout) findViewById(R.id.stackReset);

        accountEmailLabel = (TextView) findViewById(R.id.lblGesAccountDescEmail);
        newPasswordDescLabel = (TextView) findViewById(R.id.lblNewDescrizionePassword);
        newCancelButton = (Button) findViewById(R.id.bttnNewAnnulla);
        newConfirmButton = (Button) findViewById(R.id.bttnNewConferma);
        loginCancelButton = (Button) findViewById(R.id.bttnLogInAnnulla);
        loginConfirmButton = (Button) findViewById(R.id.bttnLogInConferma);
        loginResetPasswordButton = (Button) findViewById(R.id.bttnLogInResetPassword);
        logOffButton = (Button) findViewById(R.id.bttnGesAccLogOFF);
        gesAccResetPasswordButton = (Button) findViewById(R.id.bttnGesAccResetPassword);
        deleteAccountButton = (Button) findViewById(R.id.bttnGesAccCancellaAccount);
        resetPasswordButton = (Button) findViewById(R.id.bttnResetPassword);
        resetCancelButton = (Button) findViewById(R.id.bttnResetAnnulla);
        resendEmailButton = (Button) findViewById(R.id.bttnLogInEmailAttivazione);

        createAccountButton = (Button) findViewById(R.id.bttnCreaAccount); // Handle button click

        // Each listener is given this activity, so it can reach the public fields and call
        // setScreenState.
        createAccountButton.setOnClickListener(new CreateAccountClickListener(this));

        loginButton = (Button) findViewById(R.id.bttnLogin); // Handle button click
        String loginTitle = accountActivity.getString(R.string.config_account_login_titolo);
        loginButton.setText(loginTitle.toUpperCase());

        loginButton.setOnClickListener(new LoginClickListener(this));

        newAccountField = (EditText)findViewById(R.id.txtNewAccount);
        newPasswordField = (EditText)findViewById(R.id.txtNewPassword);
        newRepeatPasswordField = (EditText)findViewById(R.id.txtNewRepeatPassword);
        loginAccountField = (EditText)findViewById(R.id.txtLogInAccount);
        loginPasswordField = (EditText)findViewById(R.id.txtLogInPassword);
        resetEmailField = (EditText)findViewById(R.id.txtResetEmail);

        String createAccountTitle = accountActivity.getString(R.string.Config_account_registrazione_bttnCreaAccount);
        createAccountButton.setText(createAccountTitle.toUpperCase());

        loginTitle = accountActivity.getString(R.string.config_account_login_titolo);
        loginButton.setText(loginTitle.toUpperCase());

        // Every "_NUM_" in the hint text is replaced with passwordLength, so the placeholder shows
        // as 6.
        String passwordInfoDescription = accountActivity.getString( R.string.config_account_nuovo_password_desc ).replace("_NUM_", String.valueOf(passwordLength));
        newPasswordDescLabel.setText(passwordInfoDescription);

        String cancel = accountActivity.getString( R.string.config_account_pulsante_annulla );
        newCancelButton.setText(cancel.toUpperCase());
        String continueButtonCaption = accountActivity.getString( R.string.config_account_pulsante_continua );
        newConfirmButton.setText(continueButtonCaption.toUpperCase());
        loginCancelButton.setText(cancel.toUpperCase());
        loginConfirmButton.setText(continueButtonCaption.toUpperCase());
        String forgotPasswordCaption = accountActivity.getString( R.string.config_account_login_password_dimenticata );
        loginResetPasswordButton.setText(forgotPasswordCaption.toUpperCase());

        // Shows the saved email, or nothing when no account is stored; setScreenState(3) reads it
        // again each time that state is entered.
        String email = PreferenceUtils.stringPref(accountActivity, "Utente_Account", "", false, "");
        accountEmailLabel.setText(email);

        String logOFFCaption = accountActivity.getString( R.string.config_account_logoff_pulsante_eti );
        logOffButton.setText(logOFFCaption.toUpperCase());
        String changePasswordCaption = accountActivity.getString( R.string.config_account_reset_password_eti );
        gesAccResetPasswordButton.setText(changePasswordCaption.toUpperCase());
        String deleteaccountCaption = accountActivity.getString( R.string.config_account_cancella_eti );
        deleteAccountButton.setText(deleteaccountCaption.toUpperCase());

        String resetCaption = accountActivity.getString( R.string.config_account_pulsante_continua );
        resetPasswordButton.setText(resetCaption.toUpperCase());
        String resetCancelCaption = accountActivity.getString( R.string.config_account_pulsante_annulla );
        resetCancelButton.setText(resetCancelCaption.toUpperCase());

        String resendEmailCaption = accountActivity.getString( R.string.config_account_login_resend_email);
        resendEmailButton.setText(resendEmailCaption.toUpperCase());

        // The three reset and cancel style buttons get different listener classes, and each class
        // chooses its own target state.
        newCancelButton.setOnClickListener(new AccountStateClickListener(this));
        newConfirmButton.setOnClickListener(new RegisterClickListener(this));

        loginCancelButton.setOnClickListener(new AccountStateResetClickListener(this));
        loginConfirmButton.setOnClickListener(new LoginConfirmClickListener(this));

        loginResetPasswordButton.setOnClickListener(new AccountStateLoggedOffClickListener(this));

        logOffButton.setOnClickListener(new LogoffConfirmClickListener(this));

        gesAccResetPasswordButton.setOnClickListener(new AccountStateSignedOutClickListener(this));

        deleteAccountButton.setOnClickListener(new DeleteAccountDialogListener(this));

        resetPasswordButton.setOnClickListener(new ResetPasswordClickListener(this));

        resendEmailButton.setOnClickListener(new ActivationEmailClickListener(this));

        resetCancelButton.setOnClickListener(new AccountClickListener(this));

        // The starting state is applied last, after all views and listeners exist; besides
        // choosing the panel, it empties the registration and login fields.
        setScreenState(currentState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_page_account, menu);
        // Returning true makes the inflated menu appear in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Every item, including the home-as-up button enabled in onCreate, is passed on to the
        // base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart()
    {
        // Both lifecycle overrides only delegate to the base class.
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Second step of a login, run after requestLogin has saved the token. It sends an
     * authenticated request with the token to the my-account endpoint; XpSyncResponseListener
     * receives this activity, the token and the original login parameters, and
     * AccountSyncErrorListener handles any failure.
     */
    public final void fetchMyAccount(final String accountToken, final JSONObject jsonParams)
    {
        RequestQueue queue = MyApplication.requestQueue(this);
        String url = getResources().getString(R.string.api_host) + getResources().getString(R.string.api_my_account);

        AuthJsonRequest authRequest = new AuthJsonRequest(url, new XpSyncResponseListener(this, accountToken, jsonParams), new AccountSyncErrorListener(this), accountToken);
        queue.add(authRequest);
    }

    // Visualizza la nuova form a seconda dello stato dell'applicazione
    public final void setScreenState( int statoApplicazione )
    {
        // Stored before the switch, so a value outside 0 to 5 is still recorded even though no
        // case then changes any view.
        currentState = statoApplicazione;

        switch(statoApplicazione)
        {
            // Utente Disconnesso
            case 0:{

                // States 0 to 4 each empty the registration and login fields; resetEmailField is
                // never cleared in this method.
                newAccountField.setText("");
                newPasswordField.setText("");
                newRepeatPasswordField.setText("");
                loginAccountField.setText("");
                loginPasswordField.setText("");

                // State 0 shows only the initial panel with the create and login buttons.
                initialStack.setVisibility(View.VISIBLE);
                newStack.setVisibility(View.GONE);
                loginStack.setVisibility(View.GONE);
                manageAccountStack.setVisibility(View.GONE);
                resetStack.setVisibility(View.GONE);
                alertStack.setVisibility(View.GONE);

                break;
            }

            // Registrazione Utente
            case 1:{

                newAccountField.setText("");
                newPasswordField.setText("");
                newRepeatPasswordField.setText("");
                loginAccountField.setText("");
                loginPasswordField.setText("");

                // Each case sets all six panels explicitly, so the result never depends on which
                // state came before.
                initialStack.setVisibility( View.GONE );
                newStack.setVisibility( View.VISIBLE );
                loginStack.setVisibility(View.GONE);
                manageAccountStack.setVisibility( View.GONE );
                resetStack.setVisibility(View.GONE);
                alertStack.setVisibility( View.GONE );

                break;
            }

            // Login Utente
            case 2:{

                newAccountField.setText("");
                newPasswordField.setText("");
                newRepeatPasswordField.setText("");
                loginAccountField.setText("");
                loginPasswordField.setText("");

                initialStack.setVisibility( View.GONE );
                newStack.setVisibility( View.GONE );
                loginStack.setVisibility( View.VISIBLE );
                manageAccountStack.setVisibility( View.GONE );
                resetStack.setVisibility(View.GONE);
                alertStack.setVisibility( View.GONE );

                break;
            }

            // Utente connesso
            case 3:{

                // State 3 is the logged-in view that onCreate picks when the sync flag is true.
                newAccountField.setText("");
                newPasswordField.setText("");
                newRepeatPasswordField.setText("");
                loginAccountField.setText("");
                loginPasswordField.setText("");

                initialStack.setVisibility( View.GONE );
                newStack.setVisibility( View.GONE );
                loginStack.setVisibility( View.GONE );
                manageAccountStack.setVisibility( View.VISIBLE );
                resetStack.setVisibility(View.GONE);

                // Rereading the email on each entry keeps the label in step with whatever
                // requestLogin or another caller saved most recently.
                String email = PreferenceUtils.stringPref(accountActivity, "Utente_Account", "", false, "");
                accountEmailLabel.setText(email);

                alertStack.setVisibility( View.GONE );

                break;
            }

            // Reset Password Utente
            case 4:{

                newAccountField.setText("");
                newPasswordField.setText("");
                newRepeatPasswordField.setText("");
                loginAccountField.setText("");
                loginPasswordField.setText("");

                // State 4 shows only the password reset panel, whose email field keeps any earlier
                // input.
                initialStack.setVisibility( View.GONE );
                newStack.setVisibility(View.GONE);
                loginStack.setVisibility(View.GONE);
                manageAccountStack.setVisibility( View.GONE );
                resetStack.setVisibility(View.VISIBLE);
                alertStack.setVisibility( View.GONE );

                break;
            }

            // Avviso
            case 5:
            {
                // State 5 alone leaves every text field as it was and just swaps the visible panel
                // to the alert.
                initialStack.setVisibility( View.GONE );
                newStack.setVisibility(View.GONE);
                loginStack.setVisibility(View.GONE);
                manageAccountStack.setVisibility( View.GONE );
                resetStack.setVisibility(View.GONE);
                alertStack.setVisibility( View.VISIBLE );

                break;
            }
        }
    }
}
