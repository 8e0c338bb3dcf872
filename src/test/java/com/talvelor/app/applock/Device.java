/*
 * Plays the device for the tests: it installs fake apps into Robolectric's package manager, starts
 * the app through the launch intent its manifest declares, and reads what the list and the view
 * tree show. Apps must be installed before launch so the activity's first look at the installed
 * packages finds them. rows idles the main looper before reading, so anything the adapter or a
 * filter posted has been applied.
 */
package com.talvelor.app.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The device the app runs on under Robolectric: installed apps and the launcher. */
public final class Device {
    private Device() {
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The label is a fixed, non-localized string with no resource behind it, and the icon a solid
     * colour, so each row's text and icon can be checked exactly.
     */
    public static void installApp(String packageName, String label, int iconColor) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        PackageManager pm = context().getPackageManager();
        shadowOf(pm).installPackage(info);
        shadowOf(pm).setApplicationIcon(packageName, new ColorDrawable(iconColor));
    }

    public static void installSomeApps() {
        installApp("com.example.zebra", "Zebra", Color.BLUE);
        installApp("com.example.apple", "apple", Color.RED);
        installApp("org.sample.camera", "Camera", Color.GREEN);
    }

    /** Starts the activity that the launcher starts for this app, as a device does. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = context();
        // Uses the launcher's own lookup, so the test follows whichever activity the manifest
        // marks as the entry; a null result, when none is declared, makes the next line throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create, resume and visible, and
        // the launch intent is passed so getIntent matches a real start.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** The rows that the app list shows, once the main looper has run. */
    public static List<View> rows(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<View>();
        // Only children the RecyclerView has laid out are returned, so rows scrolled off screen
        // would be missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Depth-first in child order, with the root itself included when it has the type.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }
}
