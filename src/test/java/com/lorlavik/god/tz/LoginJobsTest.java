/*
 * Robolectric tests of the SDK's login flows, driven through JSBridge. They cover automatic guest
 * login and re-login with the saved account, the login screen's saved-account list, Google and
 * Facebook sign-in, password reset by email, logout with and without confirmation, and refusal of
 * bad input. Helpers reach the login screen through a confirmed logout followed by sdkLogin,
 * answer sign-in screens with chosen result intents, and read toasts and field text. Assertions
 * rely on the bridge's JSON replies, the test server's records, SharedPreferences values and
 * logged analytics lines.
 */
package com.lorlavik.god.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lorlavik.god.tz.param.TzApi;
import com.lorlavik.god.tz.ui.activity.FindActivity;
import com.lorlavik.god.tz.ui.activity.LoginActivity;
import com.lorlavik.god.tz.ui.dialog.ServicesDialog;
import com.lorlavik.god.tz.ui.http.HttpCallBack;
import com.lorlavik.god.tz.ui.http.HttpUtility;
import com.lorlavik.god.tz.utils.TzSpUtils;

import demo.JSBridge;
import host.AppCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


public class LoginJobsTest extends AppCase {

    /**
     * Returns sdkLoginBack without checking its status, leaving each caller to assert what it
     * expects.
     */
    private JSONObject login() throws Exception {
        JSBridge.sdkLogin();
        settle();
        return reply("sdkLoginBack");
    }

    private void confirm() throws Exception {
        // Presses the positive button of the newest AlertDialog, so a dialog must already be
        // showing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Logs out with "1", which waits for the confirmation dialog, and confirms it; the sdkLogin
     * that follows must then open LoginActivity instead of logging in automatically.
     */
    private LoginActivity loginScreen() throws Exception {
        later();
        JSBridge.sdkLoginOut("1");
        settle();
        confirm();
        JSBridge.sdkLogin();
        settle();
        return opened(LoginActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private void tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The sign-in screen the login screen started answers with this intent. */
    private void answer(LoginActivity screen, int resultCode, Intent data) throws Exception {
        // getNextStartedActivityForResult takes the pending request off the queue, so each answer
        // needs a fresh tap on a sign-in button first.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, resultCode, data);
        settle();
    }

    /**
     * Taps fl_option to open the account dropdown, reads the popup from the private field
     * mSelectWindow and builds row i from its adapter. Each call taps fl_option again.
     */
    private View row(LoginActivity screen, int i) throws Exception {
        tap(screen, R.id.fl_option);
        PopupWindow pop = ReflectionHelpers.getField(screen, "mSelectWindow");
        ListView list = pop.getContentView().findViewById(R.id.login_username_select_list);
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void sdkLoginMakesAGuestThenLogsInTheSavedAccount() throws Exception {
        JSONObject first = login();
        assertEquals("0", first.getString("status"));
        String uid = first.getString("uid");
        // The first login creates a guest, must register a push token for its uid and must log its
        // username to AppsFlyer.
        assertNotNull(server.pushToken(uid));
        assertTrue(logged("AppsFlyer", "userName=" + first.getString("username")));
        JSONObject second = login();
        // The second login reuses the saved account: it gets the same uid and username but a new
        // session.
        assertNotEquals(first.getString("session"), second.getString("session"));
        assertEquals(uid, second.getString("uid"));
        assertEquals(first.getString("username"), second.getString("username"));
    }

    @Test
    public void loginScreenListsSavedAccountsAndPlaysFree() throws Exception {
        JSONObject guest = login();
        // Reads the guest's saved password to compare it with what the dropdown fills in.
        String name = guest.getString("username"), pwd = TzSpUtils.userPwd(main);
        LoginActivity screen = loginScreen();
        assertEquals(name, text(screen, R.id.et_email));
        tap(screen, R.id.tv_service);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServicesDialog);
        ShadowDialog.getLatestDialog().dismiss();
        type(screen, R.id.et_email, "");
        type(screen, R.id.et_password, "");
        // Both fields are cleared first, so picking the row is what fills them.
        row(screen, 0).performClick();
        assertEquals(name, text(screen, R.id.et_email));
        assertEquals(pwd, text(screen, R.id.et_password));
        // Deleting the only saved row, once confirmed, empties the email field, and after that the
        // dropdown no longer opens.
        row(screen, 0).findViewById(R.id.iv_del).performClick();
        confirm();
        assertEquals("", text(screen, R.id.et_email));
        tap(screen, R.id.fl_option);
        assertFalse(((PopupWindow) ReflectionHelpers.getField(screen, "mSelectWindow")).isShowing());
        // Free play logs back in as the guest with the same uid and closes the screen.
        tap(screen, R.id.ll_freePlay);
        assertEquals(guest.getString("uid"), reply("sdkLoginBack").getString("uid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void googleAndFacebookButtonsLogInThroughSilentLogin() throws Exception {
        // The same id is used for both Google and Facebook, yet each must get its own uid,
        // different from the guest's and from each other.
        String guest = login().getString("uid"), id = "login-" + System.nanoTime();
        LoginActivity screen = loginScreen();
        tap(screen, R.id.ll_google);
        answer(screen, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, id)
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "g@example.com").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "G"));
        String google = reply("sdkLoginBack").getString("uid");
        assertNotEquals(guest, google);
        assertTrue(screen.isFinishing());
        // A new Google account counts as a sign-up and logs the login-days event with LoginDays=1.
        assertTrue(logged("FirebaseAnalytics", "sign_up method=Google"));
        assertTrue(logged("AppEventsLogger", "logEvent: other_DayS_login LoginDays=1"));
        screen = loginScreen();
        tap(screen, R.id.ll_facebook);
        answer(screen, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, id)
                .putExtra(LoginManager.EXTRA_NAME, "F").putExtra(LoginManager.EXTRA_TOKEN_FOR_BUSINESS, "t" + id));
        String facebook = reply("sdkLoginBack").getString("uid");
        assertNotEquals(google, facebook);
        assertTrue(logged("FirebaseAnalytics", "sign_up method=FaceBook"));
        assertTrue(screen.isFinishing());
    }

    /**
     * Sends a request through HttpUtility and ignores its outcome; the test checks the effect on
     * the server instead.
     */
    private void post(String api, JSONObject data) throws Exception {
        HttpUtility.getInstance().getResult("test", data.toString(), api, new HttpCallBack() {
            public void onSuccess(String r) {
            }

            public void onFail(String m) {
            }

            public void onCompleted() {
            }
        });
        settle();
    }

    @Test
    public void passwordResetLogsInWithTheNewPasswordOnly() throws Exception {
        JSONObject guest = login();
        String name = guest.getString("username"), uid = guest.getString("uid"), old = TzSpUtils.userPwd(main);
        String email = name + "@example.com";
        // Binds the email to the guest through the API, using the code the server mailed, so the
        // reset flow has an address to use.
        post(TzApi.TZ_EMAIL_CODE, new JSONObject().put("email", email).put("type", "bindemail").put("userid", uid));
        post(TzApi.TZ_EMAIL_BIND, new JSONObject().put("email", email).put("userid", uid).put("code", server.lastEmailCode(email)));
        tap(loginScreen(), R.id.tv_forgot);
        FindActivity find = opened(FindActivity.class);
        type(find, R.id.et_email, email);
        tap(find, R.id.tv_code_resend);
        type(find, R.id.et_code, server.lastEmailCode(email));
        type(find, R.id.et_password, "new-pass");
        type(find, R.id.et_password2, "new-pass");
        tap(find, R.id.tv_submit);
        // After the reset the login screen reopens with the email filled in.
        assertEquals(str(R.string.tz_reset_Password_success), toast());
        LoginActivity screen = opened(LoginActivity.class);
        assertEquals(email, text(screen, R.id.et_email));
        // The old password must now be refused, and only new-pass logs in, to the same uid.
        type(screen, R.id.et_password, old);
        tap(screen, R.id.tv_login);
        assertEquals("wrong password", toast());
        type(screen, R.id.et_password, "new-pass");
        tap(screen, R.id.tv_login);
        assertEquals(uid, reply("sdkLoginBack").getString("uid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sdkLoginOutAnswersAndTheNextLoginShowsTheScreen() throws Exception {
        login();
        JSBridge.sdkLoginOut("0");
        settle();
        // With "0" no dialog appears, and sdkLoginOutBack is the last reply sent.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("sdkLoginOutBack", replies.get(replies.size() - 1).getString("type"));
        replies.clear();
        later();
        JSBridge.sdkLoginOut("1");
        settle();
        // With "1" nothing is answered until the dialog is confirmed.
        assertTrue(replies.isEmpty());
        confirm();
        assertEquals("0", reply("sdkLoginOutBack").getString("status"));
        JSBridge.sdkLogin();
        settle();
        // After that logout, sdkLogin shows the login screen.
        opened(LoginActivity.class);
    }

    @Test
    public void savedSignInsDecideTheAutoLogin() throws Exception {
        String guest = login().getString("uid");
        // With Google data saved, the next sdkLogin signs in with Google instead of the saved
        // guest account and gets a new uid that counts as a sign-up.
        TzSpUtils.put(main, "GoogleJsonData", new JSONObject().put("openId", "old-" + System.nanoTime())
                .put("email", "old@example.com").toString());
        JSONObject google = login();
        assertEquals("0", google.getString("status"));
        assertNotEquals(guest, google.getString("uid"));
        assertTrue(logged("FirebaseAnalytics", "sign_up method=Google"));
        assertTrue(logged("AppEventsLogger", "logEvent: other_DayS_login LoginDays=1"));
        // With the Google data cleared and a wrong saved password, auto login fails with a toast,
        // opens the login screen and sends no reply, so replies keeps its earlier size.
        TzSpUtils.put(main, "GoogleJsonData", "");
        TzSpUtils.saveAccount(main, google.getString("username"), "bad", google.getString("username"));
        int n = replies.size();
        JSBridge.sdkLogin();
        settle();
        assertEquals("wrong password", toast());
        opened(LoginActivity.class);
        assertEquals(n, replies.size());
    }

    @Test
    public void loginScreensRefuseBadInputAndStay() throws Exception {
        login();
        LoginActivity screen = loginScreen();
        View content = screen.findViewById(R.id.fl_content);
        int n = replies.size();
        type(screen, R.id.et_password, "");
        // The empty password is refused on the screen itself: a tz_input_empty toast appears and
        // fl_content stays visible.
        screen.findViewById(R.id.tv_login).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(str(R.string.tz_input_empty), toast());
        type(screen, R.id.et_password, "nope");
        tap(screen, R.id.tv_login);
        assertEquals("wrong password", toast());
        // Google sign-in hides fl_content while it waits; a cancelled result shows it again, keeps
        // the screen open and sends no reply.
        tap(screen, R.id.ll_google);
        assertEquals(View.GONE, content.getVisibility());
        answer(screen, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(screen.isFinishing());
        assertEquals(n, replies.size());
        tap(screen, R.id.tv_forgot);
        FindActivity find = opened(FindActivity.class);
        type(find, R.id.et_email, "a@example.com");
        type(find, R.id.et_code, "123456");
        type(find, R.id.et_password, "one-pass");
        // Mismatched passwords are refused with tz_pwd_differ, and the reset screen stays open.
        type(find, R.id.et_password2, "other-pass");
        tap(find, R.id.tv_submit);
        assertEquals(str(R.string.tz_pwd_differ), toast());
        assertFalse(find.isFinishing());
    }
}
