/*
 * Robolectric tests of the main screen against three apps that Device.installSomeApps installs
 * before each test. Each test launches the app as the launcher does and reads the rows through
 * Device.rows, which first idles the main looper so posted work is applied. The tests check the
 * order and contents of the rows, that a switch adds or removes its package as a key of the
 * ListedApp preferences, that typing in the search box narrows the list, that the usage-access
 * settings screen opens only when that permission is refused, and that the banner is drawn.
 */
package com.talvelor.app.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app list, its switches, the search box, usage access and the banner. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    private final Context context = Device.context();

    @Before
    public void installApps() {
        Device.installSomeApps();
    }

    private MainActivity start() throws Exception {
        return (MainActivity) Device.launch().get();
    }

    /**
     * Labels in the RecyclerView's child order; only rows it has laid out are counted.
     */
    private static List<String> labels(MainActivity activity) {
        List<String> labels = new ArrayList<String>();
        for (View row : Device.rows(activity)) {
            labels.add(((TextView) row.findViewById(R.id.app_name)).getText().toString());
        }
        return labels;
    }

    /**
     * Matches the visible label, so a row hidden by a search is not found and the test fails with
     * an AssertionError.
     */
    private static Switch switchOf(MainActivity activity, String label) {
        for (View row : Device.rows(activity)) {
            if (label.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                return row.findViewById(R.id.switch_state);
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void listsEveryInstalledAppButThisOneSortedByLabel() throws Exception {
        // Three rows only, although the app's own package is installed as well, so the list must
        // leave that one out.
        MainActivity activity = start();

        // Plain String order: capitals first.
        assertEquals(Arrays.asList("Camera", "Zebra", "apple"), labels(activity));
        // Each row also needs an icon drawable, here the ColorDrawable Device set for its package,
        // and a visible switch.
        for (View row : Device.rows(activity)) {
            assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
            assertTrue(row.findViewById(R.id.switch_state).isShown());
        }
    }

    @Test
    public void switchListsAndUnlistsItsPackage() throws Exception {
        // Written before launch so the first bind already shows Zebra as listed; only the key's
        // presence is checked below.
        SharedPreferences listed = context.getSharedPreferences("ListedApp", Context.MODE_PRIVATE);
        listed.edit().putString("com.example.zebra", "").commit();
        MainActivity activity = start();

        assertTrue(switchOf(activity, "Zebra").isChecked());
        Switch camera = switchOf(activity, "Camera");
        assertFalse(camera.isChecked());

        // Each click toggles: the first adds the camera package as a key, the second removes it,
        // and the Zebra key is never touched.
        camera.performClick();
        assertTrue(listed.contains("org.sample.camera"));
        camera.performClick();
        assertFalse(listed.contains("org.sample.camera"));
        assertTrue(listed.contains("com.example.zebra"));
    }

    /**
     * The filter's results reach the list through the main looper, so this polls every 10 ms, with
     * labels idling the looper each time, for up to 5 seconds, then asserts once more so a timeout
     * reports the last labels seen.
     */
    private static void typeAndWait(MainActivity activity, SearchView search, String query,
                                    List<String> expected) throws InterruptedException {
        // false sets the text without submitting it, so the list has to react to the text change
        // alone.
        search.setQuery(query, false);
        long deadline = System.currentTimeMillis() + 5000;
        while (!expected.equals(labels(activity)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(expected, labels(activity));
    }

    @Test
    public void searchFiltersByLabelOrPackageIgnoringCase() throws Exception {
        MainActivity activity = start();
        SearchView search = Device.find(activity.getWindow().getDecorView(), SearchView.class).get(0);
        assertTrue(search.isShown());

        typeAndWait(activity, search, "CAM", Arrays.asList("Camera"));
        // Matches com.example.zebra and com.example.apple by package name, not by label, and keeps
        // the label order.
        typeAndWait(activity, search, "example", Arrays.asList("Zebra", "apple"));
        typeAndWait(activity, search, "", Arrays.asList("Camera", "Zebra", "apple"));

        // Android filters on a worker thread, so that step must leave the shown rows alone.
        ReflectionHelpers.callInstanceMethod(activity.getAdapter().getFilter(), "performFiltering",
                ClassParameter.from(CharSequence.class, "zzz"));
        // performFiltering was called by itself, so no publishResults followed; the adapter must
        // still hold all three items even though zzz matches nothing.
        assertEquals(3, activity.getAdapter().getItemCount());
    }

    /**
     * Drains every activity start the shadow application recorded, so each call sees only starts
     * made since the previous call.
     */
    private List<String> startedActions() {
        List<String> actions = new ArrayList<String>();
        for (Intent i; (i = shadowOf(Device.context()).getNextStartedActivity()) != null; ) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void opensUsageAccessSettingsOnlyWhenNotGranted() throws Exception {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        // MODE_IGNORED counts as not granted, so this launch must open the usage-access settings
        // screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_IGNORED);
        start();
        assertTrue(startedActions().contains(Settings.ACTION_USAGE_ACCESS_SETTINGS));

        // The first launch's starts were already drained by startedActions, so the check below
        // sees only the second launch.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        start();
        assertFalse(startedActions().contains(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    @Test
    public void screenShowsTheLoadedBanner() throws Exception {
        AdView banner = start().findViewById(R.id.adView);

        assertTrue(banner.isShown());
        assertTrue(banner.getHeight() > 0);
        // The stand-in banner paints its shape once loadAd has run.
        assertNotNull(banner.getBackground());
    }
}
