/*
 * Holds one installed app's display name, icon and package name as a value object. The constructor
 * rejects null for each field, and the getters only read them, since nothing reassigns the fields.
 * Equality and hashing both cover all three fields, so two entries count as equal only when name,
 * icon and package all match.
 */
package com.talvelor.app.applock.model;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.Drawable;

public final class AppInfo {
    private String appName;
    private Drawable icon;
    private String packageName;

    /**
     * Each argument is checked before any field is set, so a null argument throws and no
     * half-filled instance is created.
     */
    public AppInfo(String appName, Drawable icon, String packageName) {
        Intrinsics.checkParameterIsNotNull(appName, "appname");
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        this.appName = appName;
        this.icon = icon;
        this.packageName = packageName;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    /**
     * The icon comparison uses Drawable's own equals, so two entries with the same name and
     * package but different icon objects may compare unequal.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) obj;
                if (Intrinsics.areEqual(this.appName, appInfo.appName) && Intrinsics.areEqual(this.icon, appInfo.icon) && Intrinsics.areEqual(this.packageName, appInfo.packageName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Combines the three field hashes as 31*(31*h(name)+h(icon))+h(pkg), with null counting as 0.
     * For example, hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
     */
    public int hashCode() {
        String name = this.appName;
        int i = 0;
        int hashCode = (name != null ? name.hashCode() : 0) * 31;
        Drawable drawable = this.icon;
        hashCode = (hashCode + (drawable != null ? drawable.hashCode() : 0)) * 31;
        String pkg = this.packageName;
        if (pkg != null) {
            i = pkg.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        return "CustModel(appname=" + this.appName + ", icon=" + this.icon + ", packageName=" + this.packageName + ")";
    }
}
