/*
 * Robolectric tests that drive the account screens (sign-in, guest entry, registration, profile
 * editing, password change and logout, wallet balance, the payment web page and push-message
 * logging) against a stub booking server. Each test gets its own server from PhoneHost and stops
 * it afterwards. Most steps type into fields, click a view, then poll with PhoneHost.idleUntil
 * until an asynchronous result shows. Successive popups on one screen are read in order by handing
 * popupText the dialog seen last, so it waits for a newer one. Sign-in helpers store the user in
 * the app's shared preferences, which the later profile and wallet screens read.
 */
package com.welvivik.bilalbooking.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivik.bilalbooking.ApplicationSuper;
import com.welvivik.bilalbooking.R;
import com.welvivik.bilalbooking.activities.ActivityEasypay;
import com.welvivik.bilalbooking.activities.ActivityLogin;
import com.welvivik.bilalbooking.activities.ActivityMain;
import com.welvivik.bilalbooking.activities.ActivityProfile;
import com.welvivik.bilalbooking.activities.ActivityRegisterUser;
import com.welvivik.bilalbooking.activities.MyWallet;
import com.welvivik.bilalbooking.fcm.FirebaseMessaging;
import com.welvivik.bilalbooking.host.PhoneHost;
import com.welvivik.bilalbooking.stubs.server.BookingServer;
import com.welvivik.bilalbooking.web.CustomWebClient;
import com.welvivik.bilalbooking.web.WebJsonObject;
import com.welvivik.bilalbooking.web.WebTask;
import com.welvivik.bilalbooking.web.WebTaskFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Replaced before every test by startServer, so no test sees another's orders, users or
     * credits.
     */
    private BookingServer server;

    @Before
    public void startServer() throws Exception {
        server = PhoneHost.startServer();
    }

    @After
    public void stopServer() {
        // Runs after each test, including a test that has already stopped the server itself.
        server.stop();
    }

    @Test
    public void signInFromTheMainMenuShowsAccountAndWallet() {
        ActivityMain main = PhoneHost.launch();
        main.findViewById(R.id.ic_menu).performClick();
        main.findViewById(R.id.login).performClick();
        // Picks up the ActivityLogin that the main menu's login click started, so the test drives
        // the same screen the user would see.
        ActivityLogin login = PhoneHost.startNext(main, ActivityLogin.class);
        typeAndLogIn(login, "ali@example.com", "secret1");
        // The login screen finishes only after a successful sign-in, so this also waits for the
        // server's answer.
        PhoneHost.idleUntil("the sign-in", login::isFinishing);

        // Robolectric does not hand results back between activities, so the login's result code is
        // delivered to the main screen by hand to run its result handling.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        // After sign-in, the account entry and the wallet layout are shown, and the login entry is
        // hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.myAccount).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout11).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void signInRefusesABadEmailAnEmptyPasswordAndWrongCredentials() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        typeAndLogIn(login, "ali@", "secret1");
        // "ali@" has no domain, so it is refused as an email and no request is made.
        assertEquals("Error: Please Enter Email", popupText(null));
        // Kept so the next popupText waits for a dialog other than this one, not the same message
        // again.
        Dialog first = ShadowDialog.getLatestDialog();
        typeAndLogIn(login, "ali@example.com", "");
        assertEquals("Error: Please Enter Password", popupText(first));

        // A well-formed email with the wrong password reaches the server, which refuses it.
        typeAndLogIn(login, "ali@example.com", "wrong");
        TextView button = login.findViewById(R.id.button_login);
        // The login button's text turning to "failed" is the only visible sign of the refusal, and
        // the screen stays open.
        PhoneHost.idleUntil("the refusal", () -> button.getText().toString().equals("failed"));
        assertFalse(login.isFinishing());
        // A refused sign-in must leave no user in shared preferences.
        assertNull(ApplicationSuper.getSharedPrefrence().getDataUser(login));
    }

    @Test
    public void aPasswordWithASpaceAndAnAmpersandSignsIn() {
        // A space and an ampersand would split or cut a query string if sent unencoded, so the
        // stored password is changed to contain both before signing in.
        server.store().userByEmail("ali@example.com").password = "my pass&1";
        signIn("ali@example.com", "my pass&1");
        // User id "1" is Ali's id on the stub server, the same id the wallet test orders with.
        assertEquals("1", ApplicationSuper.getSharedPrefrence().getDataUser(RuntimeEnvironment.getApplication()).getUserId());
    }

    @Test
    public void enterAsGuestFetchesTheDataWithoutStoringAUser() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.button_enter_as_guest).performClick();
        // Polls until the guest fetch has filled the shared bus list, which starts empty.
        PhoneHost.idleUntil("the bus services", () -> !ApplicationSuper.getDataManager().getBusesList().isEmpty());
        assertFalse(login.isFinishing());
        assertNull(ApplicationSuper.getSharedPrefrence().getDataUser(login));
        // Guest entry still saves the movie list to preferences, even though no user is stored.
        assertTrue(ApplicationSuper.getSharedPrefrence().loadMovieList(login).size() > 0);
    }

    @Test
    public void registerCreatesTheAccountOnTheServer() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.button_register).performClick();
        ActivityRegisterUser register = PhoneHost.startNext(login, ActivityRegisterUser.class);
        fillSignUp(register, "Sara", "sara@example.com", "pass 1&2", "pass 1&2");
        register.findViewById(R.id.button_register).performClick();

        // The server's success message appears in a popup, and its OK button is what closes the
        // registration screen.
        assertEquals("Successfully signup", popupText(null));
        clickOk();
        assertTrue(register.isFinishing());
        // The password reaches the server exactly as typed, space and ampersand included.
        assertEquals("pass 1&2", server.store().userByEmail("sara@example.com").password);
    }

    @Test
    public void registerRefusesAnIncompleteFormMismatchedPasswordsAndATakenEmail() {
        ActivityRegisterUser register = Robolectric.buildActivity(ActivityRegisterUser.class).setup().get();
        // An empty first name is refused before the email or passwords are checked.
        fillSignUp(register, "", "sara@example.com", "pass1", "pass1");
        register.findViewById(R.id.button_register).performClick();
        assertEquals("Error: Please Enter Name", popupText(null));
        Dialog last = ShadowDialog.getLatestDialog();

        fillSignUp(register, "Sara", "sara@example.com", "pass1", "pass2");
        register.findViewById(R.id.button_register).performClick();
        assertEquals("Error: Password mis-matched", popupText(last));
        // A mismatch also clears the password field.
        assertEquals("", ((EditText) register.findViewById(R.id.text_password)).getText().toString());
        last = ShadowDialog.getLatestDialog();

        fillSignUp(register, "Ali", "ali@example.com", "pass1", "pass1");
        register.findViewById(R.id.button_register).performClick();
        assertEquals("Signup unSuccessful", popupText(last));
        assertEquals(1, server.store().users().stream().filter(u -> u.email.equals("ali@example.com")).count());
    }

    @Test
    public void profileShowsTheStoredFieldsSavesANewNameAndLogsOut() {
        signIn("ali@example.com", "secret1");
        ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        // The profile fields are filled from the user that signIn stored.
        assertEquals("Ali", text(profile, R.id.name));
        assertEquals("ali@example.com", text(profile, R.id.profile_edit_text_email));

        ((EditText) profile.findViewById(R.id.name)).setText("Alia");
        profile.findViewById(R.id.save).performClick();
        assertEquals("Profile updated.", popupText(null));
        clickOk();
        assertTrue(profile.isFinishing());
        // The new first name is saved on the server.
        assertEquals("Alia", server.store().userByEmail("ali@example.com").firstname);

        // A fresh profile screen shows "Alia", so the stored local user was updated as well.
        ActivityProfile again = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        assertEquals("Alia", text(again, R.id.name));
        // Logout finishes the screen with RESULT_OK and removes the stored user.
        again.findViewById(R.id.logout).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(ApplicationSuper.getSharedPrefrence().getDataUser(again));
    }

    @Test
    public void profileChangesThePasswordAndRefusesAWrongOrMismatchedOne() {
        signIn("ali@example.com", "secret1");
        ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        // New and confirm passwords differ, so the app's mismatch string is shown and the screen
        // stays open.
        fillPasswords(profile, "secret1", "new pass&1", "other");
        profile.findViewById(R.id.save).performClick();
        assertEquals(profile.getString(R.string.error_password_mismatch), popupText(null));
        assertFalse(profile.isFinishing());
        Dialog last = ShadowDialog.getLatestDialog();

        fillPasswords(profile, "wrong", "new pass&1", "new pass&1");
        profile.findViewById(R.id.save).performClick();
        // Matching new passwords but a wrong old one are refused by the server.
        assertEquals("Old password is incorrect.", popupText(last));
        last = ShadowDialog.getLatestDialog();

        fillPasswords(profile, "secret1", "new pass&1", "new pass&1");
        profile.findViewById(R.id.save).performClick();
        assertEquals("Password changed.", popupText(last));
        // Only the third attempt changes the server's password, to one that holds a space and an
        // ampersand.
        assertEquals("new pass&1", server.store().userByEmail("ali@example.com").password);
    }

    @Test
    public void walletShowsTheCreditsAndTheBalanceLeftAfterAWalletOrder() {
        signIn("ali@example.com", "secret1");
        MyWallet wallet = Robolectric.buildActivity(MyWallet.class).setup().get();
        // User 1 starts with 2000 credits, shown with one decimal and the currency.
        PhoneHost.idleUntil("the balance", () -> text(wallet, R.id.balance).equals("2000.0 PKR"));

        // An event order of Rs 550 paid from the wallet (payment_method=MYWALLET).
        boolean[] saved = {false};
        // The wallet order is sent straight through WebTaskFactory, not from a screen, and the
        // listener only flags that a result came back.
        WebTaskFactory.saveEventOrder(wallet, new WebTask.WebTaskListener() {
            public void onResult(WebJsonObject result) { saved[0] = true; }
            public void onError(String error) { }
            public void onCancelled() { }
        }, "&event_id=21&date=" + LocalDate.now().plusDays(5) + "&tickets=1&amount=550&user_id=1"
                + "&payment_method=MYWALLET").execute("");
        PhoneHost.idleUntil("the order", () -> saved[0]);
        // 2000 minus the 550 order amount leaves 1450 on the server.
        assertEquals(1450.0, server.store().credits("1"), 0);

        wallet.findViewById(R.id.button_back_tb).performClick();
        // A new wallet screen fetches the balance again and shows the reduced 1450.0.
        MyWallet again = Robolectric.buildActivity(MyWallet.class).setup().get();
        PhoneHost.idleUntil("the new balance", () -> text(again, R.id.balance).equals("1450.0 PKR"));
    }

    @Test
    public void paymentPageLoadsTheGatewayUrlAndKeepsItsLinksInTheWebView() {
        // The gateway URL points at the stub server's /pay page on its own port.
        String url = "http://127.0.0.1:" + server.port() + "/pay?order=BM1";
        ActivityEasypay page = Robolectric.buildActivity(ActivityEasypay.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityEasypay.class).putExtra("url", url)).setup().get();
        WebView web = page.findViewById(R.id.easy_pay);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient() instanceof CustomWebClient);

        String next = url + "&step=2";
        // Returning true means the app handles the link itself, and the client loads it in the
        // same WebView, so it becomes the last loaded URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pushMessageServiceLogsTheSenderAndTheBody() {
        // A notification message: a sender plus a notification body.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/offers").putExtra("gcm.notification.body", "Half price tickets");
        // startCommand hands the intent to the service as the system would deliver a push message.
        Robolectric.buildService(FirebaseMessaging.class, message).create().startCommand(0, 1);
        // A data-only message with no notification body, so only its sender should be logged.
        Intent dataOnly = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "12345");
        Robolectric.buildService(FirebaseMessaging.class, dataOnly).create().startCommand(0, 2);

        List<String> logged = new ArrayList<>();
        // Gathers only the lines logged under the service's tag, in the order they were written.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging"))
            logged.add(item.msg);
        // Three lines: both senders, and a body line only for the message that has one.
        assertEquals(List.of("From: /topics/offers", "Message Notification Body: Half price tickets",
                "From: 12345"), logged);
    }

    // ---- steps the tests share ----

    private static void typeAndLogIn(ActivityLogin login, String email, String password) {
        ((EditText) login.findViewById(R.id.text_email_id)).setText(email);
        ((EditText) login.findViewById(R.id.text_password)).setText(password);
        // Clicking login runs the email and password checks first, then the sign-in request.
        login.findViewById(R.id.button_login).performClick();
    }

    /** Signs in through the sign-in screen, as the main menu's login opens it. */
    private static void signIn(String email, String password) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        typeAndLogIn(login, email, password);
        // Returns only once the login screen finishes, so the user is stored before the caller
        // goes on.
        PhoneHost.idleUntil("the sign-in", login::isFinishing);
    }

    private static void fillSignUp(Activity register, String name, String email, String password, String confirm) {
        ((EditText) register.findViewById(R.id.text_first_name)).setText(name);
        ((EditText) register.findViewById(R.id.text_email_id)).setText(email);
        ((EditText) register.findViewById(R.id.text_password)).setText(password);
        ((EditText) register.findViewById(R.id.text_conform_password)).setText(confirm);
    }

    private static void fillPasswords(Activity profile, String old, String fresh, String confirm) {
        ((EditText) profile.findViewById(R.id.old_password)).setText(old);
        ((EditText) profile.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) profile.findViewById(R.id.confirm_new_password)).setText(confirm);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the latest dialog's positive button, then drains the main looper so its click
     * handler, such as finishing the screen, has run before the caller asserts.
     */
    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the next popup (the app's support AlertDialog, not a progress dialog) after the given one. */
    private static String popupText(Dialog previous) {
        // Waits for a support AlertDialog that differs from the previous one and is showing.
        // Progress dialogs are skipped, and a null previous accepts any popup.
        PhoneHost.idleUntil("a popup", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
