/*
 * Dagger factory for the StartupRemoteDataSource binding declared in StartupModule. get() resolves
 * a MainApplication from applicationProvider and passes it to provideStartupRemoteDataSource,
 * which calls the module's method on StartupModule.INSTANCE. No result is stored, so each get()
 * asks the module again.
 */
package it.app24h.startup.di;

import com.evvevia.industries24h.MainApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.app24h.startup.data.source.remote.StartupRemoteDataSource;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class StartupModule_ProvideStartupRemoteDataSourceFactory implements Factory<StartupRemoteDataSource> {
  private final Provider<MainApplication> applicationProvider;

  public StartupModule_ProvideStartupRemoteDataSourceFactory(
      Provider<MainApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public StartupRemoteDataSource get() {
    return provideStartupRemoteDataSource(applicationProvider.get());
  }

  public static StartupModule_ProvideStartupRemoteDataSourceFactory create(
      Provider<MainApplication> applicationProvider) {
    return new StartupModule_ProvideStartupRemoteDataSourceFactory(applicationProvider);
  }

  // Fails with a NullPointerException carrying the message below if the module returns null, since
  // the binding is not declared @Nullable.
  public static StartupRemoteDataSource provideStartupRemoteDataSource(MainApplication application) {
    return Preconditions.checkNotNull(StartupModule.INSTANCE.provideStartupRemoteDataSource(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
