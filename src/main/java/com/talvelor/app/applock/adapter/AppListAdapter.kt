/*
 * Binds each app row to a switch that records whether the app is listed, and filters the rows by
 * search text. The listing lives in the "ListedApp" SharedPreferences file: a package counts as
 * listed when its name is present as a key there. When a switch is toggled, the row's package name
 * is read back from the name view's tag, which onBindViewHolder sets. The filter always searches
 * listData, the full list, and publishes its matches into displayedItems. Row count and binding
 * both read displayedItems.
 */
package com.talvelor.app.applock.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.talvelor.app.applock.R
import com.talvelor.app.applock.model.AppInfo

class AppListAdapter(
    listData: List<AppInfo>,
    private var context: Context
) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>(), Filterable {

    private val TAG = "MyAdapter"

    /**
     * Overwritten on every bind, so it only refers to the row being bound at that moment.
     */
    private var currentItem: AppInfo? = null

    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.app_name)
        val iconView: ImageView = itemView.findViewById(R.id.app_icon)
        val stateSwitch: Switch = itemView.findViewById(R.id.switch_state)

    }

    /**
     * listData and displayedItems start as the same list. Filtering replaces only displayedItems.
     */
    var listData: List<AppInfo> = listData
        private set
    var displayedItems: List<AppInfo>? = listData
        private set

    override fun getItemCount(): Int {
        // Counts the filtered rows, not the full list.
        return displayedItems!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.list, parent, false)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        currentItem = displayedItems!![position]

        // Name, tag and icon are set only for packages other than this app, so the tag read by
        // addApp and removeApp comes from this branch.
        if (currentItem!!.packageName != "com.talvelor.app.applock") {

            holder.nameView.text = currentItem!!.appName
            holder.nameView.tag = currentItem!!.packageName
            holder.iconView.setImageDrawable(currentItem!!.icon)
        }

        // Only the presence of the key matters here; its stored value is never read.
        if (isListed(currentItem!!.packageName)) {
            holder.stateSwitch.isChecked = true
        } else {
            holder.stateSwitch.isChecked = false
        }

        if (currentItem!!.packageName != "com.talvelor.app.applock") {
            // A reused holder gets a new listener on each bind, replacing the one from the row it
            // showed before.
            holder.stateSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // When the switch is turned on
                    addApp(holder.nameView)
                } else {
                    // When the switch is turned off
                    removeApp(holder.nameView)
                }
            }
        }
    }

    private fun removeApp(view: TextView) {
        val sharedPreferences = context.getSharedPreferences("ListedApp", Context.MODE_PRIVATE)
        val listedAppEditor = sharedPreferences.edit()
        // Removing the package-name key unlists the app. commit writes to storage before
        // returning.
        listedAppEditor.remove(view.tag.toString())
        listedAppEditor.commit()

    }

    private fun isListed(packageName: String): Boolean {
        val sharedPreferences = context.getSharedPreferences("ListedApp", Context.MODE_PRIVATE)
        val listedApp = sharedPreferences.all

        // Scans every stored entry and stops at the first key equal to the package name.
        for (map in listedApp.entries) {
            if (packageName == map.key) {
                return true
            }
        }

        return false
    }

    private fun addApp(view: TextView) {
        val sharedPreferences = context.getSharedPreferences("ListedApp", Context.MODE_PRIVATE)
        val listedAppEditor = sharedPreferences.edit()

        // The value is an empty string because only the key is checked when reading the listing.
        listedAppEditor.putString(view.tag.toString(), "")
        listedAppEditor.commit()
    }

    /**
     * Does not trigger a redraw itself. publishResults calls notifyDataSetChanged right after it.
     */
    fun setItems(items: List<AppInfo>?) {
        this.displayedItems = items
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                // Matching ignores case and accepts any substring of the name or the package. For
                // example, "MAP" matches an app named "Street Map".
                val searchText = charSequence.toString().toLowerCase()
                val filterResults = FilterResults()

                if (searchText.isEmpty()) {
                    // Empty text publishes listData itself, not a copy, so every app is shown
                    // again.
                    filterResults.values = listData
                } else {
                    val filteredList = mutableListOf<AppInfo>()
                    for (appInfo in listData) {
                        if (appInfo.appName.toLowerCase().contains(searchText) ||
                            appInfo.packageName.toLowerCase().contains(searchText)
                        ) {
                            filteredList.add(appInfo)
                        }
                    }
                    filterResults.values = filteredList
                }

                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // The displayed list is swapped before the redraw, so getItemCount and
                // onBindViewHolder read the new matches.
                setItems(filterResults.values as ArrayList<AppInfo>)
                notifyDataSetChanged()
            }
        }
    }

}
