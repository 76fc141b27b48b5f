/*
 * Checks the outcomes reported through load: each test registers one campaign for a unit with
 * putUp, loads it, and compares the full list of reports, so an extra report fails too. Saved
 * HTML, a fetched banner URL, a missing image, an unreachable URL and an unregistered unit are
 * covered.
 */
package com.mbridge.msdk.mbbanner.common.c;

import static com.mbridge.msdk.mbbanner.common.c.BannerExample.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Loads banners through b (BannerExample.load) and checks the one outcome b reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // b needs only a Context, not the app's own start
public class BannerLoadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sets the unit's campaign list to exactly this campaign, replacing any earlier one, and
     * returns it so the test can read what loading changed.
     */
    private static CampaignEx putUp(String unitId, String html, String imageUrl) {
        CampaignEx campaign = new CampaignEx();
        campaign.setBannerHtml(html);
        campaign.setImageUrl(imageUrl);
        com.mbridge.msdk.mbbanner.common.e.a_2.CAMPAIGNS.put(unitId, Collections.singletonList(campaign));
        return campaign;
    }

    @Test
    public void bannerHtmlIsSavedToAFileAndBannerUrlIsReadThenSuccess() throws Exception {
        File image = tmp.newFile("image.png");
        Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        String html = "<html><body>banner <MBTPLMARK></body></html>";
        CampaignEx campaign = putUp("html-unit", html, image.getPath());
        assertEquals(Arrays.asList("success"), load("html-unit"));
        // After success the campaign's banner HTML holds a file path, and that file holds the
        // original HTML unchanged.
        File saved = new File(campaign.getBannerHtml());
        assertTrue(saved.isFile());
        assertEquals(html, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/banner", exchange -> {
            byte[] page = "<html>banner page</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            putUp("url-unit", "", image.toURI().toString())
                    .setBannerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/banner");
            assertEquals(Arrays.asList("success"), load("url-unit"));
        } finally {
            // Stopped in finally so the port is freed even when the assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void unreadableImageOrNoCampaignsIsAFailure() throws Exception {
        putUp("bad-image-unit", "<html>banner</html>", new File(tmp.getRoot(), "missing.png").getPath());
        assertEquals(Arrays.asList("failure: a part failed to load"), load("bad-image-unit"));
        // Empty HTML and image, with a banner URL on loopback port 1, where the test expects no
        // answer.
        putUp("bad-url-unit", "", "").setBannerUrl("http://127.0.0.1:1/banner");
        assertEquals(Arrays.asList("failure: a part failed to load"), load("bad-url-unit"));
        // "empty-unit" was never registered, giving the no-fill text that names the unit.
        assertEquals(Arrays.asList("failure: no fill for unit empty-unit"), load("empty-unit"));
    }
}
