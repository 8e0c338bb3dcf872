/*
 * Shows the installed apps other than this one in a searchable list sorted by name, and starts the
 * app's other pieces at launch. onCreate loads a banner ad and sends the user to usage-access
 * settings when that access is missing. It then wires the adapter to a list it shares by
 * reference, fills that list, opens the PIN screen and starts SaveMyService. The options-menu
 * search box passes each text change to the adapter's filter. Because the activity and the adapter
 * hold the same list object, apps added in loadInstalledApps appear once notifyDataSetChanged
 * runs.
 */
package com.talvelor.app.applock

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.Menu
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.talvelor.app.applock.adapter.AppListAdapter
import com.talvelor.app.applock.model.AppInfo
import com.talvelor.app.applock.service.SaveMyService
import com.talvelor.app.applock.ui.PINScreen
import java.util.Collections

class MainActivity : AppCompatActivity() {

    private val TAG = "MainActivity"

    /**
     * This is the adapter's full, unfiltered list. Only loadInstalledApps adds to it.
     */
    private var appList: MutableList<AppInfo>? = null
    var adapter: AppListAdapter? = null
        private set
    private var context: Context? = null
    lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        adView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        requestUsageStatsPermission()

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        // appList and context must be assigned before the adapter is built, which is why the !!
        // calls below cannot throw.
        appList = ArrayList()
        context = this
        adapter = AppListAdapter(appList!!, context!!)
        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.adapter = adapter

        // This runs after the adapter is attached, because loadInstalledApps ends by telling the
        // adapter to redraw.
        loadInstalledApps()

        // The PIN screen is started with request code 100, and onPause closes it by that same
        // code once this activity is finishing.
        launchPinScreen()
        startService(Intent(this@MainActivity, SaveMyService::class.java))


    }

    private fun setupSearchView(searchView: SearchView) {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves a submitted query to SearchView's default handling. The
                // filtering happens on each text change.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each change reruns the filter over the full list, so deleting characters brings
                // back rows that an earlier, longer query had hidden.
                adapter!!.filter.filter(newText) // Filter the list based on the search text
                return true
            }
        })
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu layout
        menuInflater.inflate(R.menu.menu_search, menu)

        // Get the search item
        val searchItem = menu!!.findItem(R.id.action_search)

        // Initialize SearchView
        val searchView = MenuItemCompat.getActionView(searchItem) as SearchView

        // Set up SearchView
        setupSearchView(searchView)

        return true
    }


    private fun requestUsageStatsPermission() {
        // The settings screen is opened without waiting for a result, so access is not checked
        // again here after the user returns.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !hasUsageStatsPermission()) {
            startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        }
    }


    // Check if usage access permission is granted
    private fun hasUsageStatsPermission(): Boolean {
        val appOpsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // On KitKat and below the mode is set to 0, which equals AppOpsManager.MODE_ALLOWED, so
        // access counts as granted there.
        val mode = if (Build.VERSION.SDK_INT
            > Build.VERSION_CODES.KITKAT
        ) {
            appOpsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), packageName
            )
        } else {
            0
        }
        return mode == AppOpsManager.MODE_ALLOWED
    }


    private fun launchPinScreen() {
        val intent = Intent(this, PINScreen::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivityForResult(intent, 100)
    }

    override fun onPause() {
        super.onPause()
        // Closes the PIN screen only when this activity is finishing: starting that screen pauses
        // this one too, and it has to stay up.
        if (isFinishing) finishActivity(100)
    }

    private fun loadInstalledApps() {
        // Each installed application is turned into a row with its label, icon and package name.
        // This app's own package is skipped.
        val installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

        for (appInfo in installedApps) {
            if (appInfo.packageName != "com.talvelor.app.applock") {
                val appName = appInfo.loadLabel(packageManager) as String
                val appIcon = packageManager.getApplicationIcon(appInfo.packageName)
                val appPackage = appInfo.packageName

                val currentApp = AppInfo(appName, appIcon, appPackage)
                appList!!.add(currentApp)

            }

        }

        // String.compareTo compares character codes, so uppercase letters sort first; for example,
        // "Zoom" comes before "alarm".
        Collections.sort(appList, AppNameComparator())
        adapter!!.notifyDataSetChanged()

    }

    /**
     * Orders rows by appName only. Two apps with equal names keep no defined order between them.
     */
    private class AppNameComparator : Comparator<AppInfo> {
        fun compareLabels(lhs: AppInfo, rhs: AppInfo): Int {
            return lhs.appName.compareTo(rhs.appName)
        }


        override fun compare(o1: AppInfo, o2: AppInfo): Int {
            return compareLabels(o1, o2)
        }

    }

}
