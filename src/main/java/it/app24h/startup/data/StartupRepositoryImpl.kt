package it.app24h.startup.data

import android.os.Build
import com.evvevia.industries24h.AppFont
import com.evvevia.industries24h.MainApplication
import com.evvevia.industries24h.utils24h.Share24hUtils
import it.app24h.startup.data.source.local.StartupLocalDataSource
import it.app24h.startup.data.source.remote.StartupRemoteDataSource
import it.app24h.startup.domain.DataState
import it.app24h.startup.domain.StartupError
import it.app24h.startup.domain.StartupRepository
import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.Structure
import it.zenvetra.service24h.retrofit.service.ServiceException
import it.zenvetra.smartisutilities.DisplayUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class StartupRepositoryImpl @Inject constructor(
    private val application: MainApplication,
    private val localDataSource: StartupLocalDataSource,
    private val remoteDataSource: StartupRemoteDataSource
) : StartupRepository {

    // What appNeedReset found out of date (the server's stamp or the app's version), saved only
    // once the new cache is stored, so that a failed download is tried again on the next start.
    private var saveCacheState: (() -> Unit)? = null

    override suspend fun start(): Flow<DataState> = flow {
        emit(DataState.Loading)

        try {

            // Both local updates run on every start, before the cache check and whether or not the
            // later steps succeed.
            localDataSource.updateLastUpdateCacheTime()
            localDataSource.incrementNumAppStarted()

            withContext(Dispatchers.IO) {
                //check if app need reset cache
                //if need reset cache build all cache again
                val needReset = appNeedReset(remoteDataSource.checkCache())

                // The downloads are skipped only when no reset is needed and a built cache already
                // exists. Otherwise structure, dashboard and overlays are all fetched again.
                if (!needReset && localDataSource.appCacheBuilt())
                    return@withContext

                val structureResult = remoteDataSource.getStructure()
                localDataSource.setStructure(structureResult)

                // Must follow the structure step, because the dashboard and overlay addresses come
                // from the freshly fetched structure.
                val dashboardResult = remoteDataSource.getDashboard(structureResult.urlDashboard)
                localDataSource.setDashboard(dashboardResult)

                // A missing overlay response is stored as an empty AdvOverlays, so it never fails
                // the startup.
                val adv = remoteDataSource.getAdvOverlays(structureResult.urlAdv) ?: AdvOverlays()
                localDataSource.setAdvOverlays(adv)
                saveCacheState?.invoke()

            }

            //se la cache e stata costruita
            if (localDataSource.appCacheBuilt()) {

                localDataSource.getStructure()?.let { structure ->

                    updateFonts(structure)
                    deviceSupportError(structure)?.let { error ->
                        emit(DataState.Error(error))
                        // Ends the flow after the device error, so no success state follows it.
                        return@flow
                    }

                    asyncDownSocialBanner()

                    //se ho una onStart definita navigo la sezione indicata altrimenti vado sull'azione principale
                    val doAction = structure.onStart
                    // An explicit onStart action is emitted with endCurrent false. The main action
                    // fallback below uses endCurrent true.
                    if (doAction != null) {
                        emit(
                            DataState.Success(
                                doAction, endCurrent = false, structure.orientation
                            )
                        )
                    } else {
                        getMainDoAction()?.let { mainAction ->
                            emit(
                                DataState.Success(
                                    mainAction, endCurrent = true, structure.orientation
                                )
                            )
                        } ?: emit(DataState.Error(StartupError.GENERIC))
                    }
                }
            } else {
                emit(DataState.Error(StartupError.GENERIC))
            }


        } catch (exception: Exception) {
            exception.printStackTrace()
            emit(DataState.Error(StartupError.GENERIC))
        }

    }

    /*
     * Set the Default font from the names in Structure's grafixProperties: fontNormalName and fontBoldName
     **/
    private fun updateFonts(structure: Structure) {
        AppFont.setDefaultFont(
            MainApplication.getApplication(),
            structure.grafixProperties.fontNormalName,
            structure.grafixProperties.fontBoldName
        )
    }

    /**
     * Check if can show content on current device.
     */
    private fun deviceSupportError(structure: Structure): StartupError? {
        when (structure.deviceSupport) {
            Structure.DeviceSupport.SMARTPHONE -> {
                if (DisplayUtils.isTablet(application)) {
                    return StartupError.ONLY_FOR_SMARTPHONE
                }
            }

            Structure.DeviceSupport.TABLET -> {
                if (!DisplayUtils.isTablet(application)) {
                    return StartupError.ONLY_FOR_TABLET
                }
            }
            else -> {}
        }
        return null
    }

    private fun asyncDownSocialBanner(){

        with(MainApplication.getService().data.structure){

            // Banner images are saved only when the structure has shareBanner24h equal to 1.
            if(shareBanner24h == 1){
                Share24hUtils.checkAndSaveShareImage(application, Share24hUtils.getBannerPictureFacebook(application))
                Share24hUtils.checkAndSaveShareImage(application, Share24hUtils.getBannerPicture(application))
            }

        }

    }

    /**
     * If there is only one element on main dashboard return the action of one item.
     *
     * @return an action opening the dashboard if there are more items, the do action of the only item,
     * or null if there are no items.
     */
    private fun getMainDoAction(): DoAction? {

        val dashboard = MainApplication.getService().data.dashboard
        // Two or more items open the dashboard. A single item starts directly. No items gives
        // null, which the caller reports as a generic error.
        return if (dashboard.items.size > 1) {
            //se ci sono piu elementi mostro normalmente la dashboard
            DoAction(DoAction.ActionType.OPENDASHBOARD)

        } else if (dashboard.items.size == 1) {
            //se esiste un solo elemento lo avvio in automatico senza mostrare il progress
            val doAction = dashboard.items[0].doAction
            // The flag is set on the dashboard item's own action object, so the stored item is
            // changed as well as the returned action.
            doAction.params.forceNoProgress = true
            doAction

        } else {
            null

        }
    }

    /**
     * Ritorna lo stato delle cache
     * un true scarica di nuovo i dati da remoto
     *
     * @return true se la versione dell'app non e coperta dall'ultima cache salvata o se la cache sul server
     * e stata aggiornata, false altrimenti
     * in caso di eccezioni viene restituito true cosi da permettere di ripristinare tutti i file di cache
     */
    private fun appNeedReset(serverLastUpdate: Long): Boolean {

        val cacheLastVersion = localDataSource.getLastVersionCode()
        val version = getVersionCode()

        //se abbiamo gia scaricato una versione di cache e questa non è inferiore alla versione corrente la cache è ancora valida
        if (cacheLastVersion != null && cacheLastVersion >= version) {

            // controllo se la cache sul server è stata modificata dall'ultima versione dei files
            val lastUpdate = localDataSource.getCheckCache()
            return try {

                // Needs a refresh when nothing is stored yet or the stored stamp is older than the
                // server's; an equal stamp keeps the cache. The new server stamp is saved only in
                // that case, once the downloads are stored.
                val cacheNeedUpdate = !(lastUpdate != null && lastUpdate >= serverLastUpdate)
                if (cacheNeedUpdate)
                    saveCacheState = { localDataSource.setCheckCache(serverLastUpdate) }
                cacheNeedUpdate

            } catch (e: ServiceException) {
                e.printStackTrace()
                true
            }
        }

        // Reached when no cache version is stored or the stored one is below the installed build,
        // for example stored 41 against installed 42. A full rebuild is forced, whatever the server
        // stamp says, and the version is saved once it is stored.
        saveCacheState = { localDataSource.setLastVersionCode(version) }
        return true
    }

    /**
     * Ritorna il version code dell'app installata
     */
    private fun getVersionCode(): Long {
        val manager = application.packageManager
        val info = manager.getPackageInfo(application.packageName, 0)
        // From API 28 the long version code is read. Older releases only expose the int field,
        // which is widened to long.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }
}
