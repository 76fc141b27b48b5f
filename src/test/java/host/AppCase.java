package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dhtz.tz.MainActivity;
import com.lorlavik.god.tz.TzSdk;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.ui.helper.GoogleBuDanHelper;
import com.lorlavik.god.tz.utils.DoubleClickSdkTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (TzSdkApp, then MainActivity) against the SDK server stand-in,
 * with the state of a fresh process, and collects what the game script is sent through
 * ConchJNI.RunJS (the sdkCallback lines on standard output).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected SdkServer server;
    protected MainActivity main;
    /** Every sdkCallback(...) payload so far, in order. */
    protected final List<JSONObject> replies = new ArrayList<>();
    private PrintStream stdout;

    @Before
    public void startApp() throws Exception {
        server = SdkServer.shared();
        // A fresh process: the SDK's singletons and statics start empty.
        ReflectionHelpers.setStaticField(TzSdk.class, "sTzSdk", null);
        ReflectionHelpers.setStaticField(GoogleBuDanHelper.class, "gHelper", null);
        ReflectionHelpers.setStaticField(DoubleClickSdkTool.class, "lastClickTime", 0L);
        TzParams.isCheckGoogleOrder = true;
        TzParams.isGoogleLogin = false;
        TzParams.isFacebookLogin = false;
        TzParams.userName = TzParams.userPwd = TzParams.userUid = null;
        stdout = System.out;
        System.setOut(new PrintStream(new Replies(stdout), true, StandardCharsets.UTF_8));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /** Runs the main looper and waits for the server until nothing more happens. */
    protected void settle() throws InterruptedException {
        Engine.settle(server);
    }

    /** Lets the SDK's double-tap guard (1 s) pass the next call. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The last reply of that type. */
    protected JSONObject reply(String type) {
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (type.equals(replies.get(i).optString("type"))) return replies.get(i);
        }
        throw new AssertionError("no " + type + " in " + replies);
    }

    /** Opens the screen the app asked for last, as Android would. */
    protected <T extends Activity> T opened(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Keeps the sdkCallback lines and passes everything on. */
    private final class Replies extends OutputStream {
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();
        private final PrintStream out;

        Replies(PrintStream out) {
            this.out = out;
        }

        @Override
        public synchronized void write(int b) {
            out.write(b);
            if (b != '\n') {
                line.write(b);
                return;
            }
            String s = line.toString(StandardCharsets.UTF_8);
            line.reset();
            if (s.startsWith("sdkCallback('") && s.endsWith("')")) {
                try {
                    replies.add(new JSONObject(s.substring(13, s.length() - 2).replace("\\'", "'").replace("\\\\", "\\")));
                } catch (Exception e) {
                    throw new AssertionError(s, e);
                }
            }
        }
    }
}
