/*
 * Robolectric tests of the splash screen's start-up path and of the screens that it and the main
 * screen open for removing ads. setUp gives each test its own temporary folder as the
 * storage.bucket.dir property and reads the purchase flag key; the helpers build an activity and
 * drain the main looper, or click a view and pop the intent it started.
 */
package com.syridex.catatanstockgudang;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private String flag;

    @Before
    public void setUp() throws Exception {
        System.setProperty("storage.bucket.dir", tmp.newFolder().getPath());
        // Key of the int purchase flag; job1 seeds it with 1 and expects the splash to rewrite it
        // to 0.
        flag = ctx.getResources().getStringArray(R.array.ProductAds)[0];
    }

    private SharedPreferences purchase() {
        return ctx.getSharedPreferences(ctx.getString(R.string.SharedPref_Name), MODE_PRIVATE);
    }

    private Activity splash() {
        Activity a = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        // idle runs only tasks already due; anything posted with a delay, like the 2 s timer,
        // waits for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Pops the oldest started intent not yet read, or null, so each call consumes one.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String cls(Intent i) {
        // Implicit intents, like the permission dialog's, have no component and would throw
        // NullPointerException here.
        return i.getComponent().getClassName();
    }

    @Test
    public void job1_splashChecksPurchaseAsksNotificationThenOpensMainAfter2s() {
        purchase().edit().putInt(flag, 1).commit();
        Activity a = splash();
        // the billing stand-in answers unpaid, so the old flag is rewritten 0
        assertEquals(0, purchase().getInt(flag, -1));
        PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, req.requestedPermissions);
        // nothing opens until the user answers; the only started intent is the permission dialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        // -1 is PERMISSION_DENIED; even a refusal leads on to the main screen.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{-1});
        // The 2 s count starts at the answer, not at launch: 1900 ms after it nothing has opened,
        // and the next 100 ms reaches 2000 and starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), cls(shadowOf(a).getNextStartedActivity()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void job2_premiumScreenFromSplashAndMainBuyingStaysUnpaid() {
        Intent i = click(splash(), R.id.txt_premium);
        assertEquals(RemoveAdsActivity.class.getName(), cls(i));
        Activity ads = Robolectric.buildActivity(RemoveAdsActivity.class, i).setup().get();
        // With no product offered by the billing client, buying shows the produk_tidak_tersedia
        // text in txt_status and as a toast once idle runs the posted work.
        ads.findViewById(R.id.btn_beli).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String none = ctx.getString(R.string.produk_tidak_tersedia);
        assertEquals(none, ((TextView) ads.findViewById(R.id.txt_status)).getText().toString());
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        // Default 0: this cannot tell a written 0 from no flag, only that no purchase was stored.
        assertEquals(0, purchase().getInt(flag, 0));

        // Marks the app as run before, so MainActivity skips its first-start screen.
        ctx.getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RemoveAdsActivity.class.getName(), cls(click(main, R.id.img_ads)));
        assertEquals(RemoveAdsActivity.class.getName(), cls(click(main, R.id.txt_warning)));
    }

    @Test
    public void job3_downloadAppOpensCsgV2() {
        assertEquals(CSGV2Activity.class.getName(), cls(click(splash(), R.id.btn_downloadApp)));
    }
}
