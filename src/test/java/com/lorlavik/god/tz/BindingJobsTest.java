/*
 * Robolectric tests for binding a logged-in player's account to Facebook, Google and email, and
 * for role reports. Each test drives the SDK through JSBridge calls and checks the JSON replies it
 * sends back and the records the test server keeps. Each test logs in first. Helpers open the bind
 * screen from the intent that sdkBind started, answer the sign-in screen a bind button asks for
 * with a chosen result intent, and close the screen to read sdkBindBack. settle() follows each
 * action before anything is asserted.
 */
package com.lorlavik.god.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.lorlavik.god.tz.ui.activity.LinkEmailActivity;
import com.lorlavik.god.tz.ui.activity.LinkSettingActivity;

import demo.JSBridge;
import host.AppCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class BindingJobsTest extends AppCase {

    /**
     * A complete role payload: its values are compared with what the server stored, and removing
     * one key (serverName) makes the report send nothing.
     */
    private static final String ROLE = "{\"roleID\":\"r7\",\"roleLevel\":\"12\",\"roleName\":\"Ayla\","
            + "\"serverId\":\"s3\",\"serverName\":\"North\",\"payLevel\":\"2\"}";

    /**
     * The System.nanoTime suffix gives each call a new id or address, so a Facebook or Google id
     * or an email used in a test is not already bound from an earlier use.
     */
    private static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /**
     * Returns the uid from sdkLoginBack after requiring status "0"; tests use that uid to look up
     * what the server stored for this account.
     */
    private String login() throws Exception {
        JSBridge.sdkLogin();
        settle();
        JSONObject back = reply("sdkLoginBack");
        assertEquals("0", back.getString("status"));
        return back.getString("uid");
    }

    /** The bind screen that sdkBind opens, as Android runs it. */
    private ActivityController<LinkSettingActivity> bindScreen() throws Exception {
        later();
        JSBridge.sdkBind();
        settle();
        // Takes the intent that sdkBind passed to startActivity and checks that it targets
        // LinkSettingActivity; setup() then runs that activity from create to resume with the same
        // intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LinkSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LinkSettingActivity.class, intent).setup();
    }

    /** Taps a bind button and answers the sign-in screen it opens with the player's account. */
    private void bindThird(LinkSettingActivity screen, int button, String action, Intent picked) throws Exception {
        later();
        screen.findViewById(button).performClick();
        settle();
        // The bind button must have started an activity for result, and its action shows which
        // sign-in flow was requested.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no sign-in screen", asked);
        assertEquals(action, asked.intent.getAction());
        // Returning RESULT_OK with the picked account delivers the result to the bind screen just
        // as the real sign-in screen would.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        settle();
    }

    private static Intent facebook(String id) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, id).putExtra(LoginManager.EXTRA_NAME, "Ayla")
                .putExtra(LoginManager.EXTRA_EMAIL, id + "@fb.example");
    }

    private static Intent google(String id) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ayla")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, id + "@gmail.example");
    }

    /**
     * A bound button shows its tv_state view and is disabled.
     */
    private static void assertBound(LinkSettingActivity screen, int button) {
        View b = screen.findViewById(button);
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_state).getVisibility());
        assertFalse("a bound button can be tapped", b.isEnabled());
    }

    /**
     * Closing must finish the bind screen and answer sdkBindBack with the expected status.
     */
    private void leave(LinkSettingActivity screen, String status) throws Exception {
        screen.findViewById(R.id.rl_bind_account_close).performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertEquals(status, reply("sdkBindBack").getString("status"));
    }

    @Test
    public void bindingFacebookAndGoogleAnswersBindBackZero() throws Exception {
        login();
        LinkSettingActivity screen = bindScreen().get();
        bindThird(screen, R.id.it_facebook_bind, LoginManager.ACTION_LOGIN, facebook(unique("fb")));
        assertBound(screen, R.id.it_facebook_bind);
        bindThird(screen, R.id.it_google_bind, GoogleSignInClient.ACTION_SIGN_IN, google(unique("gg")));
        assertBound(screen, R.id.it_google_bind);
        // After both binds succeed, leaving answers "0".
        leave(screen, "0");
    }

    @Test
    public void roleReportReachesTheServerUnderTheAccount() throws Exception {
        String uid = login();
        JSBridge.sdkSubmitRole(ROLE);
        settle();
        assertEquals("0", reply("sdkSubmitRoleBack").getString("status"));
        // The first role the server stored under this uid must carry the values from ROLE.
        JSONObject role = server.roles(uid).get(0);
        assertEquals("r7", role.getString("roleID"));
        assertEquals("Ayla", role.getString("roleName"));
        assertEquals("12", role.getString("roleLevel"));
        assertEquals("s3", role.getString("serverId"));
        assertEquals("2", role.getString("payLevel"));
    }

    @Test
    public void roleJsonMissingAKeySendsNothing() throws Exception {
        String uid = login();
        JSONObject role = new JSONObject(ROLE);
        role.remove("serverName");
        JSBridge.sdkSubmitRole(role.toString());
        settle();
        // An incomplete role reaches nobody: the server stores no role and the bridge sends no
        // sdkSubmitRoleBack.
        assertTrue(server.roles(uid).isEmpty());
        assertTrue(replies.stream().noneMatch(r -> "sdkSubmitRoleBack".equals(r.optString("type"))));
    }

    @Test
    public void anIdBoundToAnotherAccountIsRefusedAndLeavingAnswersOne() throws Exception {
        String fb = unique("fb"), gg = unique("gg");
        // Both ids first sign in from elsewhere, with platform "3" paired with the Facebook id and
        // "6" with the Google id, so each already belongs to another account before this player
        // tries to bind it.
        otherDeviceSignsIn("3", fb);
        otherDeviceSignsIn("6", gg);
        login();
        LinkSettingActivity screen = bindScreen().get();
        bindThird(screen, R.id.it_facebook_bind, LoginManager.ACTION_LOGIN, facebook(fb));
        assertEquals("this Facebook account is bound to another account", ShadowToast.getTextOfLatestToast());
        // A refused bind leaves the button enabled, the opposite of assertBound.
        assertTrue(screen.findViewById(R.id.it_facebook_bind).isEnabled());
        bindThird(screen, R.id.it_google_bind, GoogleSignInClient.ACTION_SIGN_IN, google(gg));
        assertEquals("this Google account is bound to another account", ShadowToast.getTextOfLatestToast());
        // When only refused binds were attempted, leaving answers "1" instead of "0".
        leave(screen, "1");
    }

    @Test
    public void emailBindNeedsBothFieldsAndTheRightCodeThenLogsInWithTheEmail() throws Exception {
        String uid = login();
        ActivityController<LinkSettingActivity> bind = bindScreen();
        LinkSettingActivity screen = bind.get();
        screen.findViewById(R.id.it_email_bind).performClick();
        LinkEmailActivity mail = opened(LinkEmailActivity.class);
        View confirm = mail.findViewById(R.id.btn_confirm_bind);
        EditText email = mail.findViewById(R.id.et_email), code = mail.findViewById(R.id.et_code);
        String address = unique("ayla") + "@example.com";
        // confirm stays disabled until both email and code have text: an address alone is not
        // enough.
        assertFalse(confirm.isEnabled());
        email.setText(address);
        assertFalse(confirm.isEnabled());
        mail.findViewById(R.id.tv_code_resend).performClick();
        settle();
        String sent = server.lastEmailCode(address);
        assertNotNull("no code was mailed", sent);
        // Types a code that is certain to differ from the mailed one: 000000, unless that is the
        // real code, in which case 111111.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        settle();
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the email screen open, so the player can try again.
        assertFalse(mail.isFinishing());
        code.setText(sent);
        confirm.performClick();
        settle();
        assertTrue(mail.isFinishing());
        // Pauses and resumes the bind screen, as Android does when the player returns from the
        // email screen, before expecting the email button to show as bound.
        bind.pause().resume();
        settle();
        assertBound(screen, R.id.it_email_bind);
        leave(screen, "0");

        // Clears the earlier replies and logs in again; the same uid must come back, so the login
        // after binding still reaches this account.
        replies.clear();
        later();
        JSBridge.sdkLogin();
        settle();
        assertEquals(uid, reply("sdkLoginBack").getString("uid"));
    }

    /** Another device signs in with that platform id, so the id is bound to another account. */
    private void otherDeviceSignsIn(String platform, String openId) throws Exception {
        // Posts a silentLogin straight to the test server as another client, with the JSON sent
        // form-encoded as data=; the call must answer stateCode "1".
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/?service=sdk&control=other&action=silentLogin&clientid=1").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String data = new JSONObject().put("platform", platform).put("openId", openId).toString();
        try (OutputStream out = c.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("1", new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("stateCode"));
    }
}
