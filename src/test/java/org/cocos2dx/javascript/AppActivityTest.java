/*
 * Before each test, Robolectric builds AppActivity from the manifest. The tests call
 * NativeBridge's static methods as the game's JS would. Each JS call is checked by reading the
 * last script logged under the bridge's tag. Stored config lives in the "gameNativeConfig"
 * preferences, which NativeBridge writes and application start-up reads. Sharing, orientation,
 * vibration and clipboard are checked through Robolectric shadows of the activity and system
 * services.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.bridge.NativeBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.talmetor.BuddyApplication;
import org.talmetor.a.NativeConfig;

/** Starts the app from the manifest and drives the bridge as the game's JS does. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private Application app;
    private AppActivity activity;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // setup runs onCreate, which registers this activity with SDKWrapper and NativeBridge.
        // Static bridge calls in the tests therefore act on it.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static String lastJs() {
        // Gives null when nothing is logged under the tag. TakePhotoTest's awaitJs relies on that
        // null to know that no script has arrived yet.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private SharedPreferences storedConfig() {
        return app.getSharedPreferences("gameNativeConfig", Context.MODE_PRIVATE);
    }

    @Test
    public void startLoadsTheStoredConfig() {
        assertTrue(app instanceof BuddyApplication);
        storedConfig().edit().putString("uploadFileUrl", "http://stored/upload").commit();
        // Running onCreate again after writing the preference makes start-up load the stored value
        // into NativeConfig's static field.
        app.onCreate();
        assertEquals("http://stored/upload", NativeConfig.uploadFileUrl);
    }

    @Test
    public void backKeyGoesToJs() {
        activity.onBackPressed();
        assertEquals("cc.ni.onJavaCallback('back_btn_pressed')", lastJs());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void paymentResultReachesJsEscaped() {
        // Request code 201 with an OK result sends the response extra as a second argument. The
        // quote is escaped and the backslash doubled, so it's C:\x reaches JS as it\'s C:\\x.
        activity.onActivityResult(201, Activity.RESULT_OK, new Intent().putExtra("response", "{\"a\":\"it's C:\\x\"}"));
        String sent = "cc.ni.onJavaCallback('recharge_response','{\"a\":\"it\\'s C:\\\\x\"}')";
        assertEquals(sent, lastJs());
        // Code 202 sends nothing, so the last script stays the recharge one.
        activity.onActivityResult(202, Activity.RESULT_OK, new Intent().putExtra("response", "other"));
        assertEquals(sent, lastJs());
    }

    @Test
    public void saveNativeConfigReplacesTheStoredSetAndKeepsItOnBadJson() {
        storedConfig().edit().putString("old", "1").commit();
        // A valid save replaces the whole stored set. The "old" key goes away, leaving the two new
        // keys, and the number 5 is read back as the string "5".
        NativeBridge.saveNativeConfig("{\"uploadFileUrl\":\"http://new/upload\",\"freshchatAppId\":5}");
        // Truncated JSON leaves both NativeConfig and the stored set as the previous save left
        // them.
        NativeBridge.saveNativeConfig("{\"uploadFileUrl\":");
        assertEquals("http://new/upload", NativeConfig.uploadFileUrl);
        assertEquals("5", NativeConfig.freshchatAppId);
        assertEquals(2, storedConfig().getAll().size());
        assertEquals("http://new/upload", storedConfig().getString("uploadFileUrl", null));
    }

    private Intent sharedIntent() {
        // Each call removes the next started intent, so every share is checked once and in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Join me", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://join/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send;
    }

    @Test
    public void allShareOpensTheChooser() {
        NativeBridge.allShare("Join me", "http://join/1");
        // allShare sets no package, so Android lets the user pick any app.
        assertNull(sharedIntent().getPackage());
    }

    @Test
    public void shareTargetsTheAppNamedByTheChannelElseTheChooser() throws Exception {
        for (String packageName : new String[] {"com.example.mail", "jp.naver.line.android"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = packageName;
            info.activityInfo.name = packageName + ".ShareActivity";
            // Both packages are registered to answer a text/plain ACTION_SEND. This gives the
            // channel lookup something to match.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        // share is private, hence reflection.
        Method share = NativeBridge.class.getDeclaredMethod("share", String.class, String.class, String.class);
        share.setAccessible(true);
        // The channel "line" selects the LINE package out of the two registered. "whatsapp" has no
        // registered app, so it falls back to the chooser with no package.
        share.invoke(null, "line", "Join me", "http://join/1");
        assertEquals("jp.naver.line.android", sharedIntent().getPackage());
        share.invoke(null, "whatsapp", "Join me", "http://join/1");
        assertNull(sharedIntent().getPackage());
    }

    @Test
    public void setClipboard() {
        NativeBridge.setClipboard("code 42");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void triggerVibration() {
        NativeBridge.triggerVibration(300);
        // The shadow records the duration passed, 300 ms here.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void setOrientation() {
        // 1 asks for sensor landscape and 2 for sensor portrait.
        NativeBridge.setOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        NativeBridge.setOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void exitApplicationFinishes() {
        NativeBridge.exitApplication();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeVersion() {
        // Pins the bridge's version number, so this must change whenever that number does.
        assertEquals(11, NativeBridge.getNativeVersion());
    }

    private void startFrom(String deepLink) {
        // A newer activity registers itself as onCreate runs. Bridge calls then read this
        // activity's deep link.
        Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))).setup();
    }

    @Test
    public void deepLinkParamValue() {
        // The activity built in start has no data uri, so every parameter is null.
        assertNull(NativeBridge.getDeepLinkParamValue("ref"));
        startFrom("buddy://open?ref=friend%201&channel=fb");
        // Percent-encoding is decoded, so friend%201 gives "friend 1".
        assertEquals("friend 1", NativeBridge.getDeepLinkParamValue("ref"));
        assertNull(NativeBridge.getDeepLinkParamValue("room"));
    }

    @Test
    public void packageChannelFromDeepLinkThenApkThenDefault() {
        // With no deep link and no channel meta-data, the default "rb" is used.
        assertEquals("rb", NativeBridge.getPackageChannel());
        Bundle metaData = new Bundle();
        metaData.putString("channel", "store");
        // Puts a "channel" entry into the application's meta-data, which the bridge then reports.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("store", NativeBridge.getPackageChannel());
        startFrom("buddy://open?channel=fb");
        // A deep link's channel wins over the meta-data one.
        assertEquals("fb", NativeBridge.getPackageChannel());
    }

    @Test
    public void deviceIdIsTheMacOfAnInterface() throws Exception {
        String id = NativeBridge.getDeviceId();
        // The id must be lower-case hex pairs joined by colons, such as 0a:1b.
        assertTrue(id, id.matches("[0-9a-f]{2}(:[0-9a-f]{2})+"));
        boolean found = false;
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // Compares as numbers. BigInteger(1, bytes) reads the MAC as unsigned, so a byte like
            // 0xff matches "ff" and not a negative value.
            found |= ni.getHardwareAddress() != null && new BigInteger(id.replace(":", ""), 16).equals(new BigInteger(1, ni.getHardwareAddress()));
        }
        assertTrue(found);
    }
}
