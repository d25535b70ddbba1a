/*
 * Keeps startup bookkeeping on the device: a launch counter, last-open and last-check timestamps,
 * the last version code, and the structure, dashboard and ad overlays held in CacheLongTerm. Each
 * call reads or writes its backing store directly and keeps no copy in memory. appCacheBuilt
 * combines the structure and dashboard getters to decide whether the cached data can be used.
 */
package it.app24h.startup.data.source.local

import android.content.Context
import com.evvevia.industries24h.R
import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure
import it.zenvetra.datamodel24h.memory.CacheLongTerm
import it.zenvetra.memory.CachePrimary
import it.zenvetra.smartisutilities.StorageUtils
import it.zenvetra.startup.StartupBroadcastReceiver
import javax.inject.Inject

class StartupLocalDataSourceImpl @Inject constructor(
    private val context: Context
) : StartupLocalDataSource {

    /**
     * Keys for StorageUtils values; the last-open time is read instead from the SharedPreferences
     * file named after the app.
     */
    companion object {
        private const val KEY_LAST_UPDATE = "KEY_LAST_UPDATE"
        private const val KEY_LAST_VERSION_CODE = "KEY_LAST_VERSION_CODE"
    }

    override fun getNumAppStarted(): Int {
        return CachePrimary.getNumAppStarted(context)
    }

    /**
     * Reads the stored count and then writes it back plus one, so a count of 0 becomes 1 after the
     * first call.
     */
    override fun incrementNumAppStarted() {
        val currentCount = getNumAppStarted()
        CachePrimary.setNumAppStarted(context, currentCount + 1)
    }

    /**
     * Returns -1 when LAST_OPEN_APP has never been written to the preferences file named by the
     * app_name string.
     */
    override fun getLastUpdateCacheTime(): Long {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
            .getLong("LAST_OPEN_APP", -1L)
    }

    override fun updateLastUpdateCacheTime() {
        StartupBroadcastReceiver.updateLastOpenApp(context)
    }

    override fun getStructure(): Structure? {
        return CacheLongTerm.get(context).structure
    }

    override fun setStructure(structure: Structure) {
        CacheLongTerm.get(context).structure = structure
    }

    override fun getDashboard(): Dashboard? {
        return CacheLongTerm.get(context).dashboard
    }

    override fun setDashboard(dashboard: Dashboard) {
        CacheLongTerm.get(context).dashboard = dashboard
    }

    override fun getAdvOverlays(): AdvOverlays? {
        return CacheLongTerm.get(context).advOverlays
    }

    override fun setAdvOverlays(adsOverlays: AdvOverlays) {
        CacheLongTerm.get(context).advOverlays = adsOverlays
    }

    /**
     * True only when a structure and a dashboard are cached and the dashboard has at least one
     * item. For example, a cached dashboard with an empty items list gives false. Each
     * getDashboard call reads CacheLongTerm again.
     */
    override fun appCacheBuilt(): Boolean {
        return getStructure() != null
                && getDashboard() != null
                && getDashboard()?.items != null
                && getDashboard()!!.items.size > 0
    }

    /**
     * Passes 0 as the default for a missing KEY_LAST_UPDATE value; getLastVersionCode does the
     * same for its own key.
     */
    override fun getCheckCache(): Long? {
        return StorageUtils.getLong(context, KEY_LAST_UPDATE, 0L)
    }

    override fun setCheckCache(time: Long) {
        StorageUtils.saveLong(context, KEY_LAST_UPDATE, time)
    }

    override fun getLastVersionCode(): Long? {
        return StorageUtils.getLong(context, KEY_LAST_VERSION_CODE, 0L)
    }

    override fun setLastVersionCode(versionCode: Long) {
        StorageUtils.saveLong(context, KEY_LAST_VERSION_CODE, versionCode)
    }
}
