/*
 * Drives BackActivity under Robolectric against a catalog server. The server is launched as a
 * separate Java process on a free local port and set as the JVM's HTTP proxy, so the app's plain
 * http requests go to it. Tests seed or read the cached reply and its fetch time through
 * PreferencesUtils, then check the two grids' counts, names, icons and taps. One test points the
 * proxy at a port with nothing listening and restores it afterwards. The last test follows Back to
 * the exit screen and its two buttons.
 */
package elrirex.girlsvoicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

import elrirex.girlsvoicechanger.TokanData.CallAPI;
import elrirex.girlsvoicechanger.TokanData.PreferencesUtils;

/**
 * The "more apps" screen against the catalog stand-in, run on this machine and reached through
 * the JVM's proxy setting, and the exit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * A reply listing one app, used to seed the cache so the screen can be built from it without a
     * request.
     */
    private static final String ONE_APP = "{\"data\":[{\"application_name\":\"Cached\",\"application_link\":\"https://example.org/cached\",\"icon\":\"icon_red.png\"}]}";
    private static Process server;
    private static String port;

    private static String freePort() throws Exception {
        // Binding port 0 lets the operating system choose a free port. The socket is closed on
        // return, so the port can be bound by someone else.
        try (ServerSocket socket = new ServerSocket(0)) {
            return String.valueOf(socket.getLocalPort());
        }
    }

    @BeforeClass
    public static void startCatalogServer() throws Exception {
        port = freePort();
        // Runs the server's single source file with the same Java runtime that runs the tests,
        // passing it the chosen port. Error output is merged into the stream read below.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/catalog/CatalogServer.java", port)
                .redirectErrorStream(true).start();
        // Blocks until the server prints its first line, taken as the sign that it is ready for
        // requests. A null here means the process ended without any output.
        assertNotNull(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
        // HttpURLConnection reads these system properties, so every plain http request in this JVM
        // is sent to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    @AfterClass
    public static void stopCatalogServer() {
        // Clears the proxy so test classes that run later in the same JVM connect directly.
        server.destroy();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static PreferencesUtils prefs() {
        return PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores a one-app reply fetched the given number of minutes ago. */
    private static void cache(int minutesAgo) {
        prefs().setPrefString("exit_json", ONE_APP);
        // Stored in the dd-MM-yyyy HH:mm:ss form. For example, minutesAgo 359 writes a time 5 h 59
        // min before now. The L suffix keeps the product in long arithmetic.
        prefs().setPrefString("time_of_get_app_EXIT",
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
    }

    private static GridView grid(BackActivity screen, int id) {
        return screen.findViewById(id);
    }

    private static String name(GridView grid, int position) {
        // Builds a fresh cell with no convertView, so the name is read without depending on which
        // cells the grid has laid out.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tvAppName)).getText().toString();
    }

    @Test
    public void firstVisitFetchesTheCatalogIntoBothGridsAndOpensATappedApp() throws Exception {
        final BackActivity screen = Robolectric.buildActivity(BackActivity.class).setup().get();
        // The second grid gets its adapter from the fetched reply, so waiting on it shows the
        // request has come back and been applied.
        Wait.until(() -> grid(screen, R.id.gvAppList1).getAdapter() != null);
        assertTrue(prefs().getPrefString("exit_json").startsWith("{\"data\":["));
        assertTrue(prefs().getPrefString("time_of_get_app_EXIT").length() > 0);

        GridView first = grid(screen, R.id.gvAppList);
        GridView second = grid(screen, R.id.gvAppList1);
        // The fetched list is split: 12 apps go to the first grid and the remaining 2 to the
        // second.
        assertEquals(12, first.getAdapter().getCount());
        assertEquals(2, second.getAdapter().getCount());
        assertEquals("Voice Recorder", name(first, 0));
        assertEquals("Pitch Lab", name(second, 1));
        final ImageView icon = first.getAdapter().getView(0, null, first).findViewById(R.id.ivAppIcon);
        // The icon is set from a background thread through the main looper, so the wait must idle
        // the looper between checks.
        Wait.until(() -> icon.getDrawable() != null);

        // Tapping position 1 of the first grid is expected to open that app's store page with
        // ACTION_VIEW.
        first.performItemClick(null, 1, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=example.funnyfacemaker"), open.getData());
        // From here on, startActivity throws when no activity matches the intent, so the tap on
        // the second grid shows the toast instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        second.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListFetchedUnderSixHoursAgoIsShownWithoutARequest() throws Exception {
        // 359 minutes, one short of six hours, still counts as fresh.
        cache(5 * 60 + 59);
        BackActivity screen = Robolectric.buildActivity(BackActivity.class).setup().get();
        assertEquals(1, grid(screen, R.id.gvAppList).getAdapter().getCount());
        assertEquals("Cached", name(grid(screen, R.id.gvAppList), 0));
        // Gives any background fetch time to overwrite the cache. The stored reply still being
        // ONE_APP shows that no request was made.
        Thread.sleep(500);
        assertEquals(ONE_APP, prefs().getPrefString("exit_json"));
    }

    @Test
    public void aListSixHoursOldIsFetchedAgain() throws Exception {
        // Exactly 360 minutes already counts as stale, so the six-hour limit is exclusive.
        cache(6 * 60);
        final BackActivity screen = Robolectric.buildActivity(BackActivity.class).setup().get();
        Wait.until(() -> grid(screen, R.id.gvAppList).getAdapter().getCount() == 12);
        assertEquals(2, grid(screen, R.id.gvAppList1).getAdapter().getCount());
    }

    @Test
    public void aServerThatIsDownLeavesTheScreenUpAndEmpty() throws Exception {
        // A port that was just freed has nothing listening, so connections to the proxy are
        // refused.
        System.setProperty("http.proxyPort", freePort());
        try {
            BackActivity screen = Robolectric.buildActivity(BackActivity.class).setup().get();
            // Lets the failing request run on its thread, then runs anything it posted to the main
            // looper before the checks.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            assertNull(grid(screen, R.id.gvAppList).getAdapter());
            assertNull(grid(screen, R.id.gvAppList1).getAdapter());
            // A failed fetch leaves nothing cached.
            assertEquals("", prefs().getPrefString("exit_json"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void aReplyOtherThan2xxGoesToOnFailure() {
        final int[] failed = {0};
        // Called directly on the test thread. The server is expected to answer 404 for an unknown
        // path, and that code must reach onFailure.
        CallAPI.callGet("", "no_such_service", false, new CallAPI.ResultCallBack() {
            public void onSuccess(int code, String body) {
                throw new AssertionError(body);
            }

            public void onFailure(int code, String error) {
                failed[0] = code;
            }

            public void onCancelled() {
            }
        });
        assertEquals(404, failed[0]);
    }

    @Test
    public void backLeadsToTheExitScreenWhoseNoReturnsAndYesCloses() {
        // A fresh cache means this screen makes no network request.
        cache(0);
        BackActivity screen = Robolectric.buildActivity(BackActivity.class).setup().get();
        // Back is expected to finish this screen and start the exit screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        Intent exit = shadowOf(screen).getNextStartedActivity();
        assertEquals(App_Exit_Activity.class.getName(), exit.getComponent().getClassName());

        // Two separate instances are built from the same intent, one for each button, because each
        // press finishes its activity.
        App_Exit_Activity no = Robolectric.buildActivity(App_Exit_Activity.class, exit).setup().get();
        no.findViewById(R.id.btnNo).performClick();
        assertTrue(no.isFinishing());
        App_Exit_Activity yes = Robolectric.buildActivity(App_Exit_Activity.class, exit).setup().get();
        yes.findViewById(R.id.btnYes).performClick();
        assertTrue(yes.isFinishing());
    }
}
