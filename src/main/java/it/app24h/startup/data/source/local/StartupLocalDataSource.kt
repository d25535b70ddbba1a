/*
 * Declares the local storage that startup reads and writes: a launch counter, cache timestamps,
 * the cached structure, dashboard and overlays, and the last version code. Its nullable getters
 * allow a value to be absent.
 */
package it.app24h.startup.data.source.local

import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure

interface StartupLocalDataSource {
    fun getNumAppStarted(): Int
    fun incrementNumAppStarted()
    fun getLastUpdateCacheTime(): Long
    fun updateLastUpdateCacheTime()
    fun getStructure(): Structure?
    fun setStructure(structure: Structure)
    fun getDashboard(): Dashboard?
    fun setDashboard(dashboard: Dashboard)
    fun getAdvOverlays(): AdvOverlays?
    fun setAdvOverlays(adsOverlays: AdvOverlays)
    fun appCacheBuilt(): Boolean
    fun getCheckCache(): Long?
    fun setCheckCache(time: Long)
    fun getLastVersionCode(): Long?
    fun setLastVersionCode(versionCode: Long)
}
