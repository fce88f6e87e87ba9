/*
 * Drives PageAccount through Robolectric as a user would, against an AccountServer started once
 * for the whole class. Each test checks the visible screen state, what ends up in preferences, and
 * the server's account record. The helpers type into fields, click buttons and confirm the latest
 * dialog, idling the main looper after each step so posted UI work runs. await polls instead,
 * because server replies arrive off the main thread. Tests run in name order, and each builds
 * fresh e-mail addresses so accounts on the shared server never collide.
 */
package com.talbeto.boybot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;

/** Account page (jobs F1-F3) against the account server stand-in, as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    /**
     * Together with System.nanoTime, this counter keeps every generated address unique, even for
     * two calls in the same nanosecond.
     */
    private static final AtomicInteger seq = new AtomicInteger();
    /**
     * The order matters: the index of each id is the state number that state returns and the tests
     * assert on.
     */
    private static final int[] STACKS = {R.id.stackIniziale, R.id.stackNew, R.id.stackLogIn,
            R.id.stackGesAcc, R.id.stackReset, R.id.stackAvviso};

    @BeforeClass
    public static void startServer() throws Exception {
        // Started per class, not per test, so accounts made by earlier tests stay on the server.
        AccountServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AccountServer.stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String email() {
        // Produces addresses of the shape user<nanoTime>_<n>@test.it, which no earlier run or test
        // can have registered.
        return "user" + System.nanoTime() + "_" + seq.incrementAndGet() + "@test.it";
    }

    private static void idle() {
        // Runs every task already posted to the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (Volley answers on its own threads); fails after 10 s. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // 400 rounds with a 25 ms sleep make the 10 s limit. idle runs before each check, so
        // replies already posted back to the main thread are handled first.
        for (int i = 0; i < 400; i++) {
            idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("no reply from the account server in time");
    }

    private static void awaitToast(int res) throws InterruptedException {
        String text = app().getString(res);
        // The resource text is resolved once, and then only the latest toast is compared on each
        // round.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static PageAccount open() {
        // setup takes the activity through create, start and resume, so its views exist before a
        // test touches them.
        return Robolectric.buildActivity(PageAccount.class).setup().get();
    }

    private static void click(PageAccount a, int id) {
        // performClick runs the listener synchronously. idle then handles whatever it posted, such
        // as a dialog or a stack change.
        a.findViewById(id).performClick();
        idle();
    }

    private static void type(PageAccount a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void yes() {
        // Confirms whichever dialog was shown last, so callers must have just triggered the one
        // they mean.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Which of the six stacks is shown: 0 start, 1 register, 2 login, 3 manage, 4 reset, 5 wait. */
    private static int state(PageAccount a) {
        // -1 means no stack is visible. A second visible stack fails the assertion instead of
        // silently returning the later index.
        int shown = -1;
        for (int i = 0; i < STACKS.length; i++) {
            if (a.findViewById(STACKS[i]).getVisibility() == View.VISIBLE) {
                assertEquals("only one stack is shown", -1, shown);
                shown = i;
            }
        }
        return shown;
    }

    private static String pref(String key) {
        // Called with false and an empty default, the helper only reads the value; the tests pass
        // true when they store one.
        return PreferenceUtils.stringPref(app(), key, "", false, "");
    }

    private static int xp(String key) {
        return PreferenceUtils.intPref(app(), key, 0, false, 0);
    }

    private static boolean synced() {
        // The sync flag that a successful login turns on and that log-off, reset and delete turn
        // off.
        return PreferenceUtils.boolPref(app(), "Utente_Sincronizzazione", false, false, false);
    }

    private static void register(PageAccount a, String mail, String pw, String repeat) {
        // Account creation first shows a policy dialog, and yes must confirm it before the
        // register stack appears.
        click(a, R.id.bttnCreaAccount);
        yes();
        type(a, R.id.txtNewAccount, mail);
        type(a, R.id.txtNewPassword, pw);
        type(a, R.id.txtNewRepeatPassword, repeat);
        // A request goes out only if the page's checks pass. Otherwise a toast shows and the
        // register stack stays.
        click(a, R.id.bttnNewConferma);
    }

    private static void login(PageAccount a, String mail, String pw) {
        type(a, R.id.txtLogInAccount, mail);
        type(a, R.id.txtLogInPassword, pw);
        // No idle-wait for the reply: callers await the resulting state or toast themselves.
        click(a, R.id.bttnLogInConferma);
    }

    /** Register -> activate -> login through the page; leaves it on the manage state. */
    private static PageAccount loggedIn(String mail) throws InterruptedException {
        PageAccount a = open();
        register(a, mail, "secret1", "secret1");
        // A successful registration moves the page to the login stack, state 2.
        await(() -> state(a) == 2);
        type(a, R.id.txtLogInAccount, mail);
        // Activation is asked for from the login stack with only the e-mail filled in. It must
        // succeed before a login with this account can.
        click(a, R.id.bttnLogInEmailAttivazione);
        awaitToast(R.string.config_account_msg_verifica_email);
        login(a, mail, "secret1");
        // State 3, the manage stack, is reached only after the server accepts the credentials.
        await(() -> state(a) == 3);
        return a;
    }

    // F1: the page shows one state stack at a time and the buttons move between them.
    @Test
    public void f1_screenStates() throws Exception {
        PageAccount a = open();
        assertEquals(0, state(a));
        click(a, R.id.bttnCreaAccount);
        assertEquals(app().getString(R.string.config_account_msg_conferma_policy),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        yes();
        assertEquals(1, state(a));
        click(a, R.id.bttnNewAnnulla);
        assertEquals(0, state(a));
        click(a, R.id.bttnLogin);
        yes();
        assertEquals(2, state(a));
        click(a, R.id.bttnLogInResetPassword);
        assertEquals(4, state(a));
        click(a, R.id.bttnResetAnnulla);
        assertEquals(0, state(a));
        // The hint is compared as literal text, not through a resource, so a change of wording
        // breaks this test.
        assertEquals("La password deve avere almeno 6 caratteri.",
                ((TextView) a.findViewById(R.id.lblNewDescrizionePassword)).getText().toString());

        // privacy link (android:onClick in the layout)
        click(a, R.id.bttnPrivacy);
        // The privacy button leaves the app with an ACTION_VIEW intent rather than opening one of
        // its pages.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());

        // a stored login opens on the manage state with the account's e-mail
        PreferenceUtils.stringPref(app(), "Utente_Account", "", true, "me@test.it");
        // Both values are stored before the page is built, so the new page reads them while
        // opening.
        PreferenceUtils.boolPref(app(), "Utente_Sincronizzazione", false, true, true);
        PageAccount b = open();
        assertEquals(3, state(b));
        assertEquals("me@test.it", ((TextView) b.findViewById(R.id.lblGesAccountDescEmail)).getText().toString());
    }

    // F2: register -> (not active) -> activate -> wrong password -> login stores the token and account.
    @Test
    public void f2_registerActivateLogin() throws Exception {
        String mail = email();
        PageAccount a = open();
        register(a, mail, "secret1", "secret1");
        await(() -> state(a) == 2);
        assertEquals(app().getString(R.string.config_account_msg_verifica_email),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Registration leaves the account inactive, so the login below is refused for that reason.
        assertFalse(AccountServer.account(mail).active);

        type(a, R.id.txtLogInAccount, mail);
        type(a, R.id.txtLogInPassword, "secret1");
        a.findViewById(R.id.bttnLogInConferma).performClick();
        // Checked right after performClick, without idling, while the request is still in flight.
        assertEquals(5, state(a)); // the wait stack shows until the reply is handled
        awaitToast(R.string.config_account_login_account_non_attivo);
        assertEquals(2, state(a));
        // A refused login stores no token.
        assertEquals("", pref("AccountToken"));

        type(a, R.id.txtLogInAccount, mail);
        click(a, R.id.bttnLogInEmailAttivazione);
        awaitToast(R.string.config_account_msg_verifica_email);
        assertTrue(AccountServer.account(mail).active);

        login(a, mail, "wrong-pw");
        awaitToast(R.string.config_account_login_password_errata);
        assertEquals(2, state(a));

        // The upper-cased address still logs in, and the stored account keeps the case as typed.
        login(a, mail.toUpperCase(), "secret1");
        await(() -> state(a) == 3);
        assertNotEquals("", pref("AccountToken"));
        assertEquals(mail.toUpperCase(), pref("Utente_Account"));
        assertEquals("secret1", pref("Utente_Password"));
        assertTrue(synced());
    }

    // F2: invalid e-mail, unequal and short passwords are refused before any request.
    @Test
    public void f2_registerChecksSendNothing() throws Exception {
        PageAccount a = open();
        String mail = email();
        // Each refusal is checked at once, with no await, because the checks run before any
        // request.
        register(a, "not-an-email", "secret1", "secret1");
        assertEquals(app().getString(R.string.config_account_msg_email_non_valida), ShadowToast.getTextOfLatestToast());
        assertEquals(1, state(a));
        click(a, R.id.bttnNewAnnulla);
        register(a, mail, "secret1", "secret2");
        assertEquals(app().getString(R.string.config_account_msg_password_diversa), ShadowToast.getTextOfLatestToast());
        click(a, R.id.bttnNewAnnulla);
        register(a, mail, "abc12", "abc12");
        // Five characters is one short of the six the hint asks for.
        assertEquals("La password deve avere almeno 6 caratteri.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, state(a));
        // The pause gives any request sent anyway time to reach the server before the null check.
        Thread.sleep(200);
        assertNull(AccountServer.account(mail));

        click(a, R.id.bttnNewAnnulla);
        click(a, R.id.bttnLogin);
        yes();
        // "bad@" fails the same e-mail check on the login stack.
        login(a, "bad@", "secret1");
        assertEquals(app().getString(R.string.config_account_msg_email_non_valida), ShadowToast.getTextOfLatestToast());
        assertEquals(2, state(a));
    }

    // F2: an unknown account, and a server that can't be reached, leave the wait state with a message.
    @Test
    public void f2_loginErrorsLeaveTheWaitState() throws Exception {
        PageAccount a = open();
        click(a, R.id.bttnLogin);
        yes();
        // A fresh address that the server has never seen.
        login(a, email(), "secret1");
        awaitToast(R.string.config_account_login_dati_errati);
        assertEquals(2, state(a));

        // With the server stopped, the request cannot connect. finally restarts it so later tests
        // find it running.
        AccountServer.stop();
        try {
            login(a, email(), "secret1");
            awaitToast(R.string.config_account_msg_servizio_non_disponibile);
            assertEquals(2, state(a));
        } finally {
            AccountServer.start();
        }
    }

    // F2: reset password asks the server, then clears the stored account.
    @Test
    public void f2_resetPasswordClearsStoredAccount() throws Exception {
        String mail = email();
        PageAccount a = loggedIn(mail);
        click(a, R.id.bttnGesAccResetPassword);
        assertEquals(4, state(a));
        type(a, R.id.txtResetEmail, mail);
        click(a, R.id.bttnResetPassword);
        // The reset request is sent only after its confirmation dialog.
        yes();
        await(() -> state(a) == 0);
        assertEquals(app().getString(R.string.config_account_reset_avvenuto_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server replaced the password that was used to register.
        assertNotEquals("secret1", AccountServer.account(mail).password);
        assertEquals("", pref("AccountToken"));
        assertEquals("", pref("Utente_Account"));
        assertEquals("", pref("Utente_Password"));
        assertFalse(synced());
    }

    // F2: log off (yes in its dialog) forgets the stored account; delete account (yes) deletes it
    // on the server too, so it can't log in again.
    @Test
    public void f2_logOffAndDeleteClearStoredAccount() throws Exception {
        PageAccount a = loggedIn(email());
        click(a, R.id.bttnGesAccLogOFF);
        yes();
        assertEquals(0, state(a));
        assertEquals("", pref("AccountToken"));
        assertEquals("", pref("Utente_Account"));
        assertFalse(synced());
        // A page opened after log-off starts on state 0, so nothing stored brings back the manage
        // stack.
        assertEquals(0, state(open()));

        String mail = email();
        PageAccount b = loggedIn(mail);
        click(b, R.id.bttnGesAccCancellaAccount);
        assertEquals(app().getString(R.string.config_account_cancella_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        yes();
        await(() -> state(b) == 0);
        // The account is gone from the server, so the login below gets the unknown-account
        // message.
        assertNull(AccountServer.account(mail));
        assertEquals("", pref("AccountToken"));
        assertEquals("", pref("Utente_Password"));
        assertFalse(synced());
        click(b, R.id.bttnLogin);
        yes();
        login(b, mail, "secret1");
        awaitToast(R.string.config_account_login_dati_errati);
        assertEquals(2, state(b));
    }

    // F3: a new server account gets the local XP and power-ups; later local changes are uploaded in the background.
    @Test
    public void f3_loginUploadsLocalProgress() throws Exception {
        String mail = email();
        // Local progress is stored before the account exists, so the first login finds the server
        // empty and uploads it.
        PreferenceUtils.intPref(app(), "puntiXP", 0, true, 120);
        PreferenceUtils.intPref(app(), "puntiXP_Comprati", 0, true, 500);
        PreferenceUtils.intPref(app(), "puntiXP_Usati", 0, true, 30);
        PreferenceUtils.stringPref(app(), "Lista_Potenziamenti", "", true, "ciao;codice;5|sole;grafica;3|");
        TimeZone zone = TimeZone.getDefault();
        // A default zone outside UTC checks that the sync date is still written in UTC with a Z
        // suffix.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00")); // a device outside UTC
        try {
            loggedIn(mail);
            awaitToast(R.string.Config_account_registrazione_msg_sincronizzazioneAvviata);
        } finally {
            // Restored in finally so the changed zone cannot leak into other tests.
            TimeZone.setDefault(zone);
        }
        AccountServer.Account s = AccountServer.account(mail);
        assertEquals(120, s.xpAttuale);
        assertEquals(500, s.xpComprata);
        assertEquals(30, s.xpUtilizzata);
        assertEquals("ciao;codice;5|sole;grafica;3|", s.potenziamenti);
        assertTrue(s.dataSincronizzazione.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Parsed as UTC, the date must lie within 60 s of now. A time written in GMT+5 local time
        // would be five hours off.
        assertTrue(Math.abs(utc.parse(s.dataSincronizzazione).getTime() - System.currentTimeMillis()) < 60000);

        // background sync (chat pause, XP purchase): the local values go up, the server's are not read back
        PreferenceUtils.intPref(app(), "puntiXP", 0, true, 777);
        // Called with the application context instead of a page, as a sync from elsewhere in the
        // app would be.
        PageAccount.loginWithStoredCredentials(false, app());
        // s is the record the server holds, so it changes in place when the upload lands.
        await(() -> s.xpAttuale == 777);
        assertEquals(777, xp("puntiXP"));
    }

    // F3: when the server already holds XP, login downloads it and merges the power-ups.
    @Test
    public void f3_loginDownloadsServerProgress() throws Exception {
        String mail = email();
        PageAccount a = open();
        register(a, mail, "secret1", "secret1");
        await(() -> AccountServer.account(mail) != null && state(a) == 2);
        AccountServer.Account s = AccountServer.account(mail);
        // Writing the returned record changes the server's data directly, which activates the
        // account without an activation request.
        s.active = true;
        s.xpAttuale = 900;
        s.xpComprata = 100;
        s.xpUtilizzata = 50;
        s.potenziamenti = "ciao;comando;2|luna;codice;4|";
        PreferenceUtils.intPref(app(), "puntiXP", 0, true, 10);
        // The local list shares one entry, ciao;comando;2, with the server's list.
        PreferenceUtils.stringPref(app(), "Lista_Potenziamenti", "", true, "stella;grafica;1|ciao;comando;2|");

        login(a, mail, "secret1");
        awaitToast(R.string.Config_account_registrazione_msg_sincronizzazioneAvviata);
        assertEquals(3, state(a));
        await(() -> xp("puntiXP") == 900);
        assertEquals(100, xp("puntiXP_Comprati"));
        assertEquals(50, xp("puntiXP_Usati"));
        // The merge keeps the server's entries in order and appends the local ones it lacks, so
        // the shared entry appears once.
        assertEquals("ciao;comando;2|luna;codice;4|stella;grafica;1|", pref("Lista_Potenziamenti"));
        assertEquals(900, s.xpAttuale); // nothing uploaded over the server's data
    }

    // F2: a reset the server refuses (unknown address) shows its error and keeps the stored login.
    @Test
    public void f2_failedResetKeepsStoredAccount() throws Exception {
        String mail = email();
        PageAccount a = loggedIn(mail);
        click(a, R.id.bttnGesAccResetPassword);
        // Prefixing the address makes one the server doesn't know.
        type(a, R.id.txtResetEmail, "nobody" + mail);
        click(a, R.id.bttnResetPassword);
        yes();
        awaitToast(R.string.config_account_reset_errore);
        assertEquals(mail, pref("Utente_Account"));
        assertTrue(synced());
        // The server password is unchanged, so no reset happened.
        assertEquals("secret1", AccountServer.account(mail).password);
    }
}
