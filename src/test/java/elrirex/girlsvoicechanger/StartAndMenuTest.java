/*
 * Checks navigation between the start screen, the menu and the more-apps screen by reading, from
 * each activity's shadow, the intent it started. getNextStartedActivity takes the oldest start off
 * the queue, so after a single action each call returns that action's start.
 */
package elrirex.girlsvoicechanger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start screen, from the launcher intent, and the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherStartsTheStartScreenWhichLeadsToMenuAndMoreApps() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, which is expected to name
        // SecondStratActvity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SecondStratActvity.class.getName(), launch.getComponent().getClassName());

        SecondStratActvity start = Robolectric.buildActivity(SecondStratActvity.class, launch).setup().get();
        // The start button leads to the menu, while Back on this screen opens the more-apps screen
        // instead of leaving.
        start.findViewById(R.id.iv_start1).performClick();
        assertEquals(SplashActivity.class.getName(), next(start));
        start.onBackPressed();
        assertEquals(BackActivity.class.getName(), next(start));
    }

    @Test
    public void menuOpensRecorderCreationsAndBackToStart() {
        SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // start opens the recorder and mycreation opens the saved recordings. Back on the menu
        // returns to the start screen.
        menu.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), next(menu));
        menu.findViewById(R.id.mycreation).performClick();
        assertEquals(ShowSaveActivity.class.getName(), next(menu));
        menu.onBackPressed();
        assertEquals(SecondStratActvity.class.getName(), next(menu));
    }
}
