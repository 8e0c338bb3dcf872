/*
 * Starts the app as a launcher would, with three extra apps installed, and prints a text view of
 * the first screen: the activity name and title, whether the search box shows, each row's lock
 * switch, label and tag, whether the banner shows, then the activities and the service that
 * startup launched. Device supplies the installed apps, the launch and the row list. Nothing is
 * asserted, so the run fails only by throwing.
 */
package com.talvelor.app.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app under Robolectric as a device's launcher does, on a device with a few apps
 * installed, and prints what its screen shows. Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Device.installSomeApps();
        Activity activity = Device.launch().get();
        List<View> rows = Device.rows(activity);

        StringBuilder screen = new StringBuilder();
        screen.append("== ").append(activity.getClass().getSimpleName()).append(": ")
                .append(activity.getTitle());
        SearchView search = Device.find(activity.getWindow().getDecorView(), SearchView.class).get(0);
        screen.append(search.isShown() ? "  [search]\n" : "\n");
        for (View row : rows) {
            TextView name = row.findViewById(R.id.app_name);
            boolean locked = ((Switch) row.findViewById(R.id.switch_state)).isChecked();
            screen.append(locked ? "  [on]  " : "  [off] ").append(name.getText())
                    .append("  (").append(name.getTag()).append(")\n");
        }
        View banner = activity.findViewById(R.id.adView);
        screen.append("  [banner ").append(banner.isShown() ? "shown" : "hidden").append("]\n");
        // Empties the shadow's queue of started activities, printing an explicit target by its
        // short class name and an implicit one by its action, so settings screens opened by action
        // still show up.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            screen.append("started on top: ")
                    .append(i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction())
                    .append('\n');
        }
        // Gives null when startup started no service, and then the next line throws a
        // NullPointerException, ending the run there.
        Intent service = shadowOf(activity).getNextStartedService();
        screen.append("started service: ").append(service.getComponent().getShortClassName()).append('\n');
        System.out.print(screen);
    }
}
