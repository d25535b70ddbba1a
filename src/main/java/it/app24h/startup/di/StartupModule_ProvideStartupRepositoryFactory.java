/*
 * Dagger factory for StartupRepository, which combines three dependencies: the MainApplication, a
 * StartupLocalDataSource and a StartupRemoteDataSource. get() resolves all three providers on
 * every call and passes them to provideStartupRepository. That method forwards them to
 * StartupModule.INSTANCE and throws NullPointerException if the module returns null. The factory
 * stores only the providers, never the repository it produces.
 */
package it.app24h.startup.di;

import com.evvevia.industries24h.MainApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.app24h.startup.data.source.local.StartupLocalDataSource;
import it.app24h.startup.data.source.remote.StartupRemoteDataSource;
import it.app24h.startup.domain.StartupRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class StartupModule_ProvideStartupRepositoryFactory implements Factory<StartupRepository> {
  // Providers stay unresolved until get(), so building this factory does not require the
  // application or either data source to exist yet.
  private final Provider<MainApplication> applicationProvider;

  private final Provider<StartupLocalDataSource> localDataSourceProvider;

  private final Provider<StartupRemoteDataSource> remoteDataSourceProvider;

  public StartupModule_ProvideStartupRepositoryFactory(
      Provider<MainApplication> applicationProvider,
      Provider<StartupLocalDataSource> localDataSourceProvider,
      Provider<StartupRemoteDataSource> remoteDataSourceProvider) {
    this.applicationProvider = applicationProvider;
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public StartupRepository get() {
    // Java evaluates the arguments left to right, so the application is obtained first, then the
    // local data source, then the remote one.
    return provideStartupRepository(applicationProvider.get(), localDataSourceProvider.get(), remoteDataSourceProvider.get());
  }

  public static StartupModule_ProvideStartupRepositoryFactory create(
      Provider<MainApplication> applicationProvider,
      Provider<StartupLocalDataSource> localDataSourceProvider,
      Provider<StartupRemoteDataSource> remoteDataSourceProvider) {
    return new StartupModule_ProvideStartupRepositoryFactory(applicationProvider, localDataSourceProvider, remoteDataSourceProvider);
  }

  public static StartupRepository provideStartupRepository(MainApplication application,
      StartupLocalDataSource localDataSource, StartupRemoteDataSource remoteDataSource) {
    return Preconditions.checkNotNull(StartupModule.INSTANCE.provideStartupRepository(application, localDataSource, remoteDataSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
