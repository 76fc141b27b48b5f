/*
 * Tests the in-app payment path: a login and a JSBridge.sdkPsy request start TzPsyActivity, which
 * buys through BillingClient, has the server check the order, consumes the purchase and logs an
 * af_purchase event. BillingClient.setPaying decides whether the store completes a purchase. Tests
 * check four things: the server's paid orders, what owned() still finds, the toast, and whether
 * the screen finishes. Purchases left unconsumed are checked later, when the game screen resumes
 * or is recreated or the next pay screen opens.
 */
package com.lorlavik.god.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.dhtz.tz.MainActivity;
import com.lorlavik.god.tz.param.TzParams;
import com.lorlavik.god.tz.ui.activity.TzPsyActivity;

import demo.JSBridge;
import host.AppCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PaymentJobsTest extends AppCase {

    /**
     * Bad requests are made from this by plain text replacement, so "gems_1" must stay unique to
     * goodsId and the "cpOrder":"cp1" pair must stay spelled exactly so.
     */
    static final String PAY = "{\"price\":\"4.99\",\"serverName\":\"S1\",\"serverId\":\"1\",\"roleName\":\"Ann\","
            + "\"roleID\":\"r1\",\"roleLevel\":\"3\",\"goodsName\":\"Gems\",\"goodsId\":\"gems_1\",\"cpOrder\":\"cp1\"}";

    @After
    public void emptyTheStore() {
        BillingClient.setPaying(false);
        for (Purchase p : owned()) {
            store().consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(), (r, t) -> { });
        }
    }

    @Test
    public void unpaidStoreCancelsAndTheOrderStaysUnpaid() throws Exception {
        // With paying not switched on, the store does not complete the purchase: cancel toast,
        // finished screen, and the order is never marked paid.
        TzPsyActivity screen = open(payIntent()).get();
        settle();
        assertEquals(str(R.string.tz_zf_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertFalse(server.isPaid(screen.getIntent().getStringExtra("orderId")));
    }

    @Test
    public void paidPurchaseIsCheckedConsumedAndLogged() throws Exception {
        BillingClient.setPaying(true);
        Intent pay = payIntent();
        String order = pay.getStringExtra("orderId");
        // The pay intent carries PAY's goodsId as its sku extra, next to the orderId used to check
        // the server and the log.
        assertEquals("gems_1", pay.getStringExtra("sku"));
        TzPsyActivity screen = open(pay).get();
        settle();
        assertTrue(server.isPaid(order));
        assertTrue(owned().isEmpty());
        assertEquals(1, purchaseEvents(order));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unfinishedPurchasesAreCheckedAndConsumed() throws Exception {
        // Leaves the store holding one purchase for an order the server has not yet marked paid.
        String first = leaveUnfinishedPurchase();
        assertFalse(server.isPaid(first));
        assertEquals(1, owned().size());
        // Back on the game's screen: TzSdk.onResume checks through GoogleBuDanHelper.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        settle();
        assertTrue(server.isPaid(first));
        assertTrue(owned().isEmpty());
        assertEquals(1, purchaseEvents(first));

        // The next pay screen checks a leftover itself before its own payment.
        String second = leaveUnfinishedPurchase();
        // Paying is off again, so after the leftover is checked this screen's own payment is
        // cancelled: the older order is paid, the new one is not.
        TzPsyActivity next = open(payIntent()).get();
        settle();
        assertTrue(server.isPaid(second));
        assertTrue(owned().isEmpty());
        assertEquals(1, purchaseEvents(second));
        assertFalse(server.isPaid(next.getIntent().getStringExtra("orderId")));
        assertEquals(str(R.string.tz_zf_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(next.isFinishing());
    }

    @Test
    public void unfinishedPurchasesAreCheckedAgainInARecreatedGameScreen() throws Exception {
        String order = leaveUnfinishedPurchase();
        // A newly built MainActivity must find and check the leftover on its own; no pause or
        // resume is driven here.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertTrue(server.isPaid(order));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void badPayRequestsStartNoPayScreen() throws Exception {
        login();
        // Renaming the cpOrder key leaves no cpOrder in the request; no pay screen starts.
        JSBridge.sdkPsy(PAY.replace("\"cpOrder\":\"cp1\"", "\"cp\":\"cp1\""));
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Without this wait, the SDK's double-tap guard would drop the second request, made within
        // a second of the first.
        later();
        JSBridge.sdkPsy(PAY.replace("gems_1", ""));
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("goodsID is missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseTheServerRefusesFailsAndStaysOwned() throws Exception {
        BillingClient.setPaying(true);
        Intent pay = payIntent();
        open(pay);
        settle();
        // The same pay screen again (Android recreating it from its intent): the order is paid.
        TzPsyActivity again = open(pay).get();
        settle();
        // The second check of an already paid order fails, so the purchase stays owned and no
        // second af_purchase event is logged.
        assertEquals(str(R.string.tz_zf_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        assertEquals(1, owned().size());
        assertEquals(1, purchaseEvents(pay.getStringExtra("orderId")));
    }

    /** Logs in, asks for a payment as the game script does, and returns the pay screen's intent. */
    private Intent payIntent() throws Exception {
        login();
        JSBridge.sdkPsy(PAY);
        settle();
        // getNextStartedActivity removes and returns the oldest recorded start; if sdkPsy started
        // nothing, the null fails the test at getComponent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TzPsyActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The player pays in the store, but the pay screen is gone before the store answers. */
    private String leaveUnfinishedPurchase() throws Exception {
        BillingClient.setPaying(true);
        Intent pay = payIntent();
        // The screen is torn down before settle lets the store answer, so the answer arrives with
        // no screen to handle it.
        open(pay).pause().stop().destroy();
        settle();
        // Paying goes back off so later screens in the same test do not buy again.
        BillingClient.setPaying(false);
        return pay.getStringExtra("orderId");
    }

    private void login() throws Exception {
        // AppCase clears userName before each test, so the first call logs in and later calls
        // reuse that login.
        if (TzParams.userName == null) {
            JSBridge.sdkLogin();
            settle();
        }
        later();
    }

    private static ActivityController<TzPsyActivity> open(Intent intent) {
        return Robolectric.buildActivity(TzPsyActivity.class, intent).setup();
    }

    /**
     * matches() needs the whole message to fit, and \b after the id keeps order "o1" from counting
     * a line with af_order_id=o12.
     */
    private static long purchaseEvents(String order) {
        return ShadowLog.getLogsForTag("AppsFlyer").stream()
                .filter(l -> l.msg.matches("logEvent: af_purchase .*af_order_id=" + order + "\\b.*")).count();
    }

    private static BillingClient store() {
        // Callers query or consume right after startConnection without waiting for its callbacks,
        // which are empty.
        BillingClient store = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((r, p) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return store;
    }

    private static List<Purchase> owned() {
        return store().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }
}
