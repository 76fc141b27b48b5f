// Stand-in for the LayaAir game engine: runs the app under Robolectric and calls JSBridge as the script does.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.dhtz.tz.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import demo.JSBridge;

/**
 * Stand-in for the game engine: starts the SDK server stand-in, then the app under Robolectric
 * (TzSdkApp from the manifest, then MainActivity), reads the game script's calls from standard
 * input, one a line ("sdkSetGameLang fr"), calls that static JSBridge method by name, runs the
 * main looper until the replies have come, and ends at end of input. Only the sdkCallback(...)
 * lines that ConchJNI.RunJS prints reach standard output; everything else (the server's served
 * calls and mails included) goes to standard error. Run through main(), not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
public class Engine {

    private static final long STEP_MS = 50;
    private static final long QUIET_MS = 500;

    public static void main(String[] args) {
        System.setOut(new PrintStream(new LineRouter(System.out, System.err), true, StandardCharsets.UTF_8));
        Result result = new JUnitCore().run(Engine.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Throwable {
        SdkServer server = SdkServer.shared();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                call(line.trim());
                settle(server);
            }
        }
    }

    /** Calls the JSBridge method named first on the line, with the rest as its one argument. */
    private static void call(String line) throws Throwable {
        String[] p = line.split(" ", 2);
        for (Method m : JSBridge.class.getMethods()) {
            if (m.getName().equals(p[0]) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == p.length - 1) {
                try {
                    m.invoke(null, p.length == 1 ? new Object[0] : new Object[]{convert(m.getParameterTypes()[0], p[1])});
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                return;
            }
        }
        System.err.println("engine: JSBridge has no method for: " + line);
    }

    private static Object convert(Class<?> type, String arg) throws Exception {
        if (type == double.class) return Double.parseDouble(arg);
        if (type == int.class) return Integer.parseInt(arg);
        if (type == boolean.class) return Boolean.parseBoolean(arg);
        if (type == JSONArray.class) return new JSONArray(arg);
        return arg;
    }

    /**
     * Lets time pass on the main looper, in step with the clock, until for QUIET_MS nothing was
     * due on it and the server answered no call (HTTP runs on background threads). Tests may use
     * it the same way after a call.
     */
    public static void settle(SdkServer server) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quiet = 0;
        while (quiet < QUIET_MS) {
            Duration next = looper.getNextScheduledTaskTime();
            boolean busy = server.inFlight() > 0
                    || (!next.isZero() && next.toMillis() <= SystemClock.uptimeMillis() + STEP_MS);
            looper.idleFor(Duration.ofMillis(STEP_MS));
            Thread.sleep(STEP_MS);
            quiet = busy ? 0 : quiet + STEP_MS;
        }
    }

    /** Sends whole lines starting with "sdkCallback(" to one stream, all other lines to another. */
    static final class LineRouter extends OutputStream {
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();
        private final PrintStream callbacks, rest;

        LineRouter(PrintStream callbacks, PrintStream rest) {
            this.callbacks = callbacks;
            this.rest = rest;
        }

        @Override
        public synchronized void write(int b) {
            line.write(b);
            if (b == '\n') {
                PrintStream to = line.toString(StandardCharsets.UTF_8).startsWith("sdkCallback(") ? callbacks : rest;
                to.write(line.toByteArray(), 0, line.size());
                to.flush();
                line.reset();
            }
        }
    }
}
