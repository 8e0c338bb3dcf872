package com.talvelor.app.applock.service

import android.app.ActivityManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.os.Handler
import java.util.Date
import java.util.TimerTask

/**
 * Each timer tick reads the foreground package and posts message 0 to the handler when a listed
 * app newly comes to the front.
 */
class ForegroundAppChecker(private val context: Context, private val handler: Handler) : TimerTask() {
    private var tagName = "MyTimerTask"

    /**
     * detect foreground app
     */
    private fun detectForegroundApp() {
        var currentActiveProcess: String? = null
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            currentActiveProcess = manager.runningAppProcesses[0].processName
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            try {
                val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                val time = Date()
                // Only usage from the last 60,000 ms (one minute) up to now is queried.
                val stats: List<UsageStats> = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time.time - 1000 * 60, time.time)
                // Pick the package with the latest time stamp
                var latestTimeStamp = 0L
                for (i in 0 until stats.size) {
                    val usageStats = stats[i]
                    // The latest lastTimeStamp wins. With no stats, the package stays null and
                    // nothing is checked.
                    if (usageStats.lastTimeStamp > latestTimeStamp) {
                        latestTimeStamp = usageStats.lastTimeStamp
                        currentActiveProcess = usageStats.packageName
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            currentActiveProcess = manager.getRunningTasks(1)[0].topActivity!!.packageName
        }

        if (currentActiveProcess != null) {
            checkListedApp(currentActiveProcess)
        }

    }


    /**
     * if the app currently running is in the list, notify the handler
     *
     * @param currentActiveProcess package name of the foreground app
     */
    private fun checkListedApp(currentActiveProcess: String) {
        val preferences = context.getSharedPreferences("ListedApp", Context.MODE_PRIVATE)
        val keys = preferences.all
        // Any other app but this one is stored as "Current" too, so a listed app that comes back to
        // the front after another app is locked again.
        if ("com.talvelor.app.applock" != currentActiveProcess && !keys.containsKey(currentActiveProcess)) {
            updateCurrentApp(currentActiveProcess)
        }
        for ((key, value) in keys) {
            // This app's own package never triggers the handler. Only packages stored as keys in
            // "ListedApp" match.
            if ("com.talvelor.app.applock" != currentActiveProcess && currentActiveProcess == key) {
                // Message 0 is sent only when the listed app differs from the stored "Current", so
                // repeated ticks on the same app stay silent.
                if (!updateCurrentApp(currentActiveProcess)) {
                    handler.sendEmptyMessage(0)
                }
            }
        }
    }


    /**
     * Check if current app and last app are the same, otherwise store the current app
     */
    private fun updateCurrentApp(packageName: String): Boolean {
        val preferences = context.getSharedPreferences("ListedApp", Context.MODE_PRIVATE)
        val currentApp = preferences.getString("Current", "")
        if (packageName == currentApp) {
            return true
        } else {
            val editor = preferences.edit()
            editor.putString("Current", packageName)
            // commit writes synchronously, so the next tick reads the updated value.
            editor.commit()
            return false
        }
    }

    override fun run() {
        detectForegroundApp()
    }
}
