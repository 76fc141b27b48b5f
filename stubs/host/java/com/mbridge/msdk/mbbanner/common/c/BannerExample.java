// Example run of the banner loader b against the ad SDK stand-ins (see README).
package com.mbridge.msdk.mbbanner.common.c;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.mbbanner.common.util.a_2;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Example: puts up one campaign (banner HTML and an image) for a unit, loads the unit's banner
 * through the banner loader b under Robolectric, and prints the outcome b reports.
 * Arguments: [unit id] [image url: a file path, a file: url or an http://127.0.0.1 url; default: a
 * small PNG it writes].
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // b needs only a Context, not the app's own start
public class BannerExample {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    public static void main(String[] args) {
        System.setProperty("banner.unit", args.length > 0 ? args[0] : "example-unit");
        System.setProperty("banner.image", args.length > 1 ? args[1] : "");
        Result result = JUnitCore.runClasses(BannerExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void loadBanner() throws Exception {
        String unitId = System.getProperty("banner.unit", "example-unit");
        String image = System.getProperty("banner.image", "");
        if (image.isEmpty()) {
            File file = File.createTempFile("banner", ".png");
            file.deleteOnExit();
            Files.write(file.toPath(), Base64.decode(PNG, Base64.DEFAULT));
            image = file.getPath();
        }
        CampaignEx campaign = new CampaignEx();
        campaign.setBannerHtml("<html><body><img src=\"" + image + "\"></body></html>");
        campaign.setImageUrl(image);
        com.mbridge.msdk.mbbanner.common.e.a_2.CAMPAIGNS.put(unitId, Collections.singletonList(campaign));
        List<String> outcomes = load(unitId);
        System.out.println("unit " + unitId + ": " + String.join(", ", outcomes)
                + (outcomes.contains("success") ? " (banner HTML saved at " + campaign.getBannerHtml() + ")" : ""));
    }

    /**
     * Loads a banner for unitId through b as the app does, runs the main looper until b says the
     * load ended, waits a moment for any second report, and returns every outcome b reported.
     */
    public static List<String> load(String unitId) throws InterruptedException {
        final List<String> outcomes = new CopyOnWriteArrayList<>();
        final AtomicBoolean ended = new AtomicBoolean();
        a_2 reporter = new a_2() {
            public void a(com.mbridge.msdk.mbbanner.common.b.b adInfo, String unit) {
                outcomes.add("success");
            }

            public void b(com.mbridge.msdk.mbbanner.common.b.b adInfo, String unit) {
                outcomes.add("failure: a part failed to load");
            }

            public void c(com.mbridge.msdk.mbbanner.common.b.b adInfo, String unit) {
                outcomes.add("timeout");
            }

            public void a(com.mbridge.msdk.mbbanner.common.b.b adInfo, String errorMsg, String unit) {
                outcomes.add("failure: " + errorMsg);
            }
        };
        b loader = new b(RuntimeEnvironment.getApplication(), new com.mbridge.msdk.mbbanner.common.a.c(),
                new com.mbridge.msdk.mbbanner.common.b.b(), reporter);
        loader.a("placement", unitId, new com.mbridge.msdk.mbbanner.common.a.b(null), unit -> ended.set(true));
        long end = System.currentTimeMillis() + 65000;
        while (!ended.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return outcomes;
    }
}
