/*
 * Dagger module that builds the startup data layer. MainApplication comes from its static getter,
 * the local source is built on the plain Application, and the remote source and repository share
 * the MainApplication instance.
 */
package it.app24h.startup.di

import android.app.Application
import com.evvevia.industries24h.MainApplication
import dagger.Module
import dagger.Provides
import it.app24h.startup.data.StartupRepositoryImpl
import it.app24h.startup.data.source.local.StartupLocalDataSource
import it.app24h.startup.data.source.local.StartupLocalDataSourceImpl
import it.app24h.startup.data.source.remote.StartupRemoteDataSource
import it.app24h.startup.data.source.remote.StartupRemoteDataSourceImpl
import it.app24h.startup.domain.StartupRepository

@Module
object StartupModule {

    @Provides
    fun provideMainApplication(): MainApplication {
        return MainApplication.getApplication()
    }

    @Provides
    fun provideStartupLocalDataSource(application: Application): StartupLocalDataSource =
        StartupLocalDataSourceImpl(application)

    @Provides
    fun provideStartupRemoteDataSource(application: MainApplication): StartupRemoteDataSource =
        StartupRemoteDataSourceImpl(application)

    /**
     * These providers have no scope annotation, so each injection builds a new repository and new
     * data sources.
     */
    @Provides
    fun provideStartupRepository(
        application: MainApplication,
        localDataSource: StartupLocalDataSource,
        remoteDataSource: StartupRemoteDataSource
    ): StartupRepository =
        StartupRepositoryImpl(application, localDataSource, remoteDataSource)
}
