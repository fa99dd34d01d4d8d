/*
 * Checks that the banner line, the topic subscription and the full-screen ad all depend on the
 * network, and that the app's push service logs token refreshes and incoming messages. Network
 * state is shared: dropNetwork only affects screens built after it, so each test builds its
 * screens first with the network, then again after dropping it. The log checks read ShadowLog,
 * which gathers lines for the whole test, so ShadowLog.reset comes between phases to keep earlier
 * lines out of later checks.
 */
package net.dratatra.Aphorisms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AdsAndPushTest extends AppTestCase {
    /**
     * Sets the active network to none on the shadowed ConnectivityManager, so activities set up
     * after this call find no network.
     */
    private static void dropNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static List<String> logs(String tag) {
        // Keeps only the message text for one tag, in the order it was written since the last
        // ShadowLog.reset.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }

    private static boolean interstitialShown(int counter) {
        ViewActivityTest.open("2", "Вера", counter);
        // Searches the whole "Ads" log, so a show from an earlier call still counts until
        // ShadowLog.reset clears it.
        return logs("Ads").contains("blank interstitial shown");
    }

    @Test
    public void adLineShowsOnLoadAndStaysHiddenWithoutNetwork() {
        for (Activity screen : bothScreens()) {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.adline).getVisibility());
        }
        // The screens checked above were built with a network; only the freshly built screens in
        // the next loop see it dropped.
        dropNetwork();
        for (Activity screen : bothScreens()) {
            assertEquals(View.GONE, screen.findViewById(R.id.adline).getVisibility());
        }
    }

    @Test
    public void subscribesToAllOnlyWithNetwork() {
        Robolectric.setupActivity(MainActivity.class);
        // Exactly one line is expected from one launch: the subscription to topic "all".
        assertEquals(List.of("subscribed to topic all"), logs("FirebaseMessaging"));

        // Without this reset, the first launch's line would still be in the log and the empty
        // check would fail.
        ShadowLog.reset();
        dropNetwork();
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(logs("FirebaseMessaging").isEmpty());
    }

    @Test
    public void interstitialShowsOnEvenCounterWithNetwork() {
        // Counter 1 gives no show and counter 2 gives one; the reset below clears that line before
        // the no-network check.
        assertFalse(interstitialShown(1));
        assertTrue(interstitialShown(2));

        ShadowLog.reset();
        dropNetwork();
        assertFalse(interstitialShown(2));
    }

    /** Plays the push service: finds the app's service by its MESSAGING_EVENT filter and creates it. */
    private static FirebaseMessagingService pushService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
            new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        // The service is found through its manifest intent filter in the app's own package, so
        // exactly one match is required.
        assertEquals(1, found.size());
        Class<? extends Service> service = Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class);
        // create() runs the service's onCreate; the cast holds because the matched service extends
        // FirebaseMessagingService.
        return (FirebaseMessagingService) Robolectric.buildService(service).create().get();
    }

    @Test
    public void newTokenIsLoggedWithoutTheToken() throws Exception {
        pushService().onNewToken("secret-token-123");
        // The only line logged is a fixed message, so the token string never reaches the log.
        assertEquals(List.of("Firebase token refreshed"), logs("APP"));
    }

    @Test
    public void messageLogsItsNotificationAndData() throws Exception {
        FirebaseMessagingService service = pushService();
        service.onMessageReceived(new RemoteMessage("Новый афоризм", Collections.singletonMap("category", "2")));
        // The data line prints the map's toString, so a single entry category to 2 appears as
        // {category=2}.
        assertEquals(List.of("Firebase notification: Новый афоризм", "Firebase data payload: {category=2}"), logs("APP"));

        ShadowLog.reset();
        // A null body gives getNotification() null, so only the data line is logged.
        service.onMessageReceived(new RemoteMessage(null, Collections.singletonMap("category", "2")));
        assertEquals(List.of("Firebase data payload: {category=2}"), logs("APP"));
    }
}
