/*
 * Declares the suspending server fetches for startup: the structure, the dashboard and overlays by
 * url, and a cache-check time. The overlays may be null.
 */
package it.app24h.startup.data.source.remote

import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure

interface StartupRemoteDataSource {
    suspend fun getStructure(): Structure
    suspend fun getDashboard(url: String): Dashboard
    suspend fun getAdvOverlays(url: String): AdvOverlays?
    suspend fun checkCache(): Long
}
