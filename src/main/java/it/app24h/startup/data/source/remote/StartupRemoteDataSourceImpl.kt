/*
 * Fetches startup data over the network by handing each suspend call to the application's
 * retrofitService. Every call must run inside a coroutine, and network or parsing failures reach
 * the caller uncaught.
 */
package it.app24h.startup.data.source.remote

import com.evvevia.industries24h.MainApplication
import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure
import javax.inject.Inject

class StartupRemoteDataSourceImpl @Inject constructor(
    private val application: MainApplication
) : StartupRemoteDataSource {

    override suspend fun getStructure(): Structure =
        application.retrofitService.appInit()

    override suspend fun getDashboard(url: String): Dashboard =
        application.retrofitService.getDashboard(url)

    override suspend fun getAdvOverlays(url: String): AdvOverlays? =
        application.retrofitService.getAdvOverlays(url)

    override suspend fun checkCache(): Long =
        application.retrofitService.lastUpdate
}
