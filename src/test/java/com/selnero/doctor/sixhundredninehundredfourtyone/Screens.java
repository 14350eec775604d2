/*
 * Test helpers shared by the screen tests. start fixes the AppGlobals base URL and tab counters,
 * signs in through SignInStandIn and builds MainActivity through setup. page finds a fragment in
 * that activity and, if it is not there yet, selects pager page 1 and searches again. waitUntil
 * polls a condition while running the main looper, where network replies are delivered, and shown
 * tests a view's own visibility.
 */
package com.selnero.doctor.sixhundredninehundredfourtyone;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selnero.doctor.sixhundredninehundredfourtyone.activities.MainActivity;
import com.selnero.doctor.sixhundredninehundredfourtyone.stubs.SignInStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/** Test helper: signs in, starts MainActivity against a server, and waits for the screens. */
public class Screens {
    public static MainActivity start(String baseUrl, String role, int roleId) {
        // These statics are all set before the activity is built, so it starts from the same state
        // in every test.
        AppGlobals.BASE_URL = baseUrl;
        AppGlobals.stafftabCount3 = 1;
        AppGlobals.stafftabCount4 = -1;
        AppGlobals.stafftabCount5 = 0;
        SignInStandIn.signIn(RuntimeEnvironment.getApplication(), role, roleId, "Ravi Kumar", "9876543210");
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        return page(activity, type);
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    public static void waitUntil(Callable<Boolean> condition) {
        // A 10-second wall-clock limit on the whole wait.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Each poll first runs any tasks due on the main looper, such as delivered
                // replies, then tests the condition.
                ShadowLooper.idleMainLooper();
                if (condition.call()) return;
                // The sleep leaves time for background threads to post their results.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception from the condition, such as an NPE on a view that is not there yet, or
            // an interrupted sleep, ends the test with it as the cause.
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }

    public static boolean shown(View root, int id) {
        // Only this view's own flag is checked, not its parents'. An id not under root throws.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
