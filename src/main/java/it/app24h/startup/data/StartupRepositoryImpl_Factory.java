/*
 * Builds StartupRepositoryImpl instances from three providers: the application, the local startup
 * data source and the remote one. create wraps the providers in a factory. get asks each provider
 * for a value on every call and passes the three values to newInstance, which calls the
 * constructor.
 */
package it.app24h.startup.data;

import com.evvevia.industries24h.MainApplication;

import dagger.internal.Factory;

import it.app24h.startup.data.source.local.StartupLocalDataSource;
import it.app24h.startup.data.source.remote.StartupRemoteDataSource;

import javax.inject.Provider;

public final class StartupRepositoryImpl_Factory implements Factory<StartupRepositoryImpl> {
  /**
   * Providers are stored rather than values, so nothing is resolved until get runs.
   */
  private final Provider<MainApplication> applicationProvider;

  private final Provider<StartupLocalDataSource> localDataSourceProvider;

  private final Provider<StartupRemoteDataSource> remoteDataSourceProvider;

  public StartupRepositoryImpl_Factory(
      Provider<MainApplication> applicationProvider,
      Provider<StartupLocalDataSource> localDataSourceProvider,
      Provider<StartupRemoteDataSource> remoteDataSourceProvider) {
    this.applicationProvider = applicationProvider;
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public StartupRepositoryImpl get() {
    // Each call builds a new repository; whether the three dependencies are shared between
    // repositories depends on what each provider returns.
    return newInstance(applicationProvider.get(), localDataSourceProvider.get(), remoteDataSourceProvider.get());
  }

  public static StartupRepositoryImpl_Factory create(
      Provider<MainApplication> applicationProvider,
      Provider<StartupLocalDataSource> localDataSourceProvider,
      Provider<StartupRemoteDataSource> remoteDataSourceProvider) {
    return new StartupRepositoryImpl_Factory(applicationProvider, localDataSourceProvider, remoteDataSourceProvider);
  }

  /**
   * Builds the repository directly when the three dependencies are already at hand, without going
   * through any provider.
   */
  public static StartupRepositoryImpl newInstance(MainApplication application,
      StartupLocalDataSource localDataSource, StartupRemoteDataSource remoteDataSource) {
    return new StartupRepositoryImpl(application, localDataSource, remoteDataSource);
  }
}
