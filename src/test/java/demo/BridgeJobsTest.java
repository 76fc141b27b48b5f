/*
 * Calls JSBridge as the game script does and checks what comes back: replies parsed from
 * sdkCallback output, started screens, dialogs, toasts and log lines. AppCase starts the app and
 * MainActivity fresh before each test. The processStart rule records manifest-derived TzParams
 * values and clears WorkUrl before that startup, so startup's own effects can be checked. Each
 * test pairs a call with settle(), which runs the main looper and waits for the server, then reads
 * the reply of a type or the next started intent.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dhtz.tz.MainActivity;
import com.dhtz.tz.SplashDialog;
import com.facebook.share.widget.ShareDialog;
import com.joy.clash.cj.R;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.ui.helper.AdsHelper;
import com.lorlavik.god.tz.ui.activity.ServiceActivity;

import host.AppCase;
import host.SdkServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BridgeJobsTest extends AppCase {

    private String fromManifest;

    /** Notes what TzSdkApp read before MainActivity starts; a fresh process has no work url yet. */
    @Rule
    public final TestRule processStart = (base, d) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            // A TestRule wraps AppCase's @Before method, so this runs before startApp builds
            // MainActivity; a WorkUrl seen later was set by that startup.
            fromManifest = TzParams.AppId + "/" + TzParams.AppChannel;
            TzParams.WorkUrl = "";
            base.evaluate();
        }
    };

    /**
     * Collects key from every reply of that type, oldest first; a reply without the key gives "".
     * Two sdkShareBack replies with status 0 then 1 give ["0", "1"].
     */
    private List<String> answers(String type, String key) {
        List<String> list = new ArrayList<>();
        for (JSONObject r : replies) {
            if (type.equals(r.optString("type"))) list.add(r.optString(key));
        }
        return list;
    }

    private static Intent started() {
        // Removes and returns the oldest recorded start, or null when none is left, so each intent
        // is read once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent tap(View view) throws InterruptedException {
        view.performClick();
        settle();
        return started();
    }

    private Intent shareScreen() {
        // ShareDialog starts its screen for a result from main; the intent is later handed to
        // receiveResult to end the share.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ShareDialog.ACTION_SHARE, intent.getAction());
        return intent;
    }

    private void backKey() throws InterruptedException {
        // Waits first so the SDK's double-tap guard does not drop this press after an earlier
        // call; a full down and up pair is sent.
        later();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void appStartInitsTheSdk() throws Exception {
        // WorkUrl was cleared by the rule, so the server's /support url here was set during
        // startup.
        assertEquals("1001/2", fromManifest);
        assertEquals(server.url() + "/support", TzParams.WorkUrl);
        assertTrue(logged("JSBridge_tz", "onInitSuccess:"));
        JSBridge.sdkInit();
        settle();
        assertEquals("0", reply("sdkInitBack").getString("status"));
    }

    @Test
    public void splashShowsWhatTheScriptSets() throws Exception {
        SplashDialog splash = MainActivity.mSplashDialog;
        assertTrue(splash.isShowing());
        JSBridge.setFontColor("#FF0000");
        JSBridge.bgColor("#336699");
        JSBridge.setTips(new JSONArray("[\"Tip A\",\"Tip B\"]"));
        // Expected as "75%", so 75.9 is cut to a whole number, not rounded.
        JSBridge.loading(75.9);
        settle();
        TextView tip = splash.findViewById(R.id.tv_splash_tip);
        TextView percent = splash.findViewById(R.id.tv_splash_percent);
        assertEquals("Tip B", tip.getText().toString());
        assertEquals("75%", percent.getText().toString());
        assertEquals(Color.RED, percent.getCurrentTextColor());
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) splash.findViewById(R.id.splash_root).getBackground()).getColor());
        // INVISIBLE, not GONE, so the tip keeps its place in the layout.
        JSBridge.showTextInfo(false);
        settle();
        assertEquals(View.INVISIBLE, tip.getVisibility());
        JSBridge.hideSplash();
        settle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void shareOpensFacebookAndAnswersOnce() throws Exception {
        JSBridge.share("{\"type\":\"link\",\"url\":\"https://example.com/event\",\"title\":\"Join me\"}");
        settle();
        Intent link = shareScreen();
        assertEquals("https://example.com/event", link.getStringExtra(ShareDialog.EXTRA_CONTENT_URL));
        assertEquals("Join me", link.getStringExtra(ShareDialog.EXTRA_QUOTE));
        shadowOf(main).receiveResult(link, Activity.RESULT_OK, new Intent());
        settle();

        // A 3 by 2 bitmap, PNG-encoded and sent as Base64 without line breaks, must arrive as a
        // bitmap of the same size.
        Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        JSBridge.share(new JSONObject().put("type", "photo").put("title", "")
                .put("base64Image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).toString());
        settle();
        Intent photo = shareScreen();
        ArrayList<Bitmap> photos = photo.getParcelableArrayListExtra(ShareDialog.EXTRA_PHOTOS);
        assertEquals(3, photos.get(0).getWidth());
        assertEquals(2, photos.get(0).getHeight());
        shadowOf(main).receiveResult(photo, Activity.RESULT_CANCELED, null);
        settle();
        // Each share answers exactly once: "0" for the completed one, "1" for the cancelled one
        // with null data.
        assertEquals(Arrays.asList("0", "1"), answers("sdkShareBack", "status"));
    }

    @Test
    public void rewardedAdAnswersAsItPlays() throws Exception {
        JSBridge.showRewardedAd();
        settle();
        // The test expects these codes, in this order, as the ad plays through.
        assertEquals(Arrays.asList("3", "7", "9", "8", "5", "1"), answers("sdkShowRewardBack", "code"));
    }

    @Test
    public void adHelperDestroyedWhileAnAdShowsStaysSilent() throws Exception {
        JSBridge.showRewardedAd();
        // idle() runs only what is already due, so the ad has started but not finished when the
        // helper in JSBridge's static adsHelper field is destroyed.
        shadowOf(main.getMainLooper()).idle();
        ReflectionHelpers.<AdsHelper>getStaticField(JSBridge.class, "adsHelper").onDestroy();
        settle();
        // After that destroy the last two codes, "5" and "1", never arrive.
        assertEquals(Arrays.asList("3", "7", "9", "8"), answers("sdkShowRewardBack", "code"));
    }

    @Test
    public void languages() throws Exception {
        JSBridge.sdkGetGameLang();
        JSBridge.sdkGetSysLang();
        settle();
        assertEquals("0", reply("sdkGetGameLangBack").getString("language"));
        assertEquals("en", reply("sdkGetSysLangBack").getString("language"));
        JSBridge.sdkSetGameLang("fr");
        JSBridge.sdkGetGameLang();
        settle();
        assertEquals("0", reply("sdkSetGameLangBack").getString("status"));
        // reply() takes the latest reply of a type, so this reads the second get; the first read
        // "0" before any language was set.
        assertEquals("fr", reply("sdkGetGameLangBack").getString("language"));
    }

    @Test
    public void eventsReachTheThreeLoggers() throws Exception {
        JSBridge.sdkEvent("level_10");
        settle();
        assertTrue(logged("AppsFlyer", "logEvent: level_10"));
        // The same event reaches all three tags; the event-logger line also carries fb_content=0.
        assertTrue(logged("AppEventsLogger", "logEvent: level_10 fb_content=0"));
        assertTrue(logged("FirebaseAnalytics", "logEvent: level_10"));
    }

    @Test
    public void browserAndSupportOpenTheirPages() throws Exception {
        String support = server.url() + "/support";
        JSBridge.sdkToBrowser("https://example.com/news");
        settle();
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/news", page.getDataString());
        assertEquals("0", reply("sdkToBrowserBack").getString("status"));

        // Mode "1" keeps main open after its m button, while mode "0" with its s button opens the
        // support url and finishes main.
        JSBridge.sdkShowCusService("1");
        settle();
        assertEquals("0", reply("sdkShowCusServiceBack").getString("status"));
        Dialog service = ShadowDialog.getLatestDialog();
        assertEquals("com.facebook.orca", tap(service.findViewById(R.id.ll_m_btn)).getPackage());
        assertFalse(service.isShowing());
        assertFalse(main.isFinishing());
        JSBridge.sdkShowCusService("0");
        settle();
        service = ShadowDialog.getLatestDialog();
        assertEquals(support, tap(service.findViewById(R.id.ll_s_btn)).getDataString());
        assertTrue(main.isFinishing());

        // ServiceActivity has the same two buttons, and either one finishes that screen.
        ServiceActivity screen = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        assertEquals("com.facebook.orca", tap(screen.findViewById(R.id.ll_m_btn)).getPackage());
        assertTrue(screen.isFinishing());
        screen = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        assertEquals(support, tap(screen.findViewById(R.id.ll_s_btn)).getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        backKey();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.tz_exit_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(main.isFinishing());
        backKey();
        // backKey waits again, so this second press opens the dialog too, and its positive button
        // finishes main.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // The server is shared across tests, so the version is set back to 210 in finally.
        server.setLatestVersion(211);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            settle();
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            // Submit opens the store page yet the dialog stays up, and login answers status "1"
            // while it shows.
            assertEquals(SdkServer.STORE_PAGE, tap(update.findViewById(R.id.tv_submit)).getDataString());
            assertTrue(update.isShowing());
            JSBridge.sdkLogin();
            settle();
            assertEquals("1", reply("sdkLoginBack").getString("status"));
        } finally {
            server.setLatestVersion(210);
        }
    }

    @Test
    public void adNotReadyAnswers2() throws Exception {
        // Two calls with no time between them; the first code answered is expected to be "2".
        JSBridge.showRewardedAd();
        JSBridge.showRewardedAd();
        settle();
        assertEquals("2", answers("sdkShowRewardBack", "code").get(0));
    }

    @Test
    public void badInputShowsAToast() throws Exception {
        JSBridge.sdkToBrowser("");
        settle();
        assertNull(started());
        assertEquals(main.getString(R.string.tz_open_browser_fail), ShadowToast.getTextOfLatestToast());
        // Invalid Base64 stops the share before any screen opens: a toast, and no sdkShareBack
        // reply.
        JSBridge.share("{\"type\":\"photo\",\"title\":\"T\",\"base64Image\":\"#not base64#\"}");
        settle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(main.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(answers("sdkShareBack", "status").isEmpty());
    }
}
