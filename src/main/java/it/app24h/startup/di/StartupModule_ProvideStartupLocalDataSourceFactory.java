/*
 * Dagger factory for the StartupLocalDataSource binding declared in StartupModule. get() pulls an
 * Application from applicationProvider and routes it through provideStartupLocalDataSource, which
 * calls the module method on StartupModule.INSTANCE and rejects a null result. Every get() runs
 * the module method again; nothing is cached here.
 */
package it.app24h.startup.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.app24h.startup.data.source.local.StartupLocalDataSource;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class StartupModule_ProvideStartupLocalDataSourceFactory implements Factory<StartupLocalDataSource> {
  private final Provider<Application> applicationProvider;

  public StartupModule_ProvideStartupLocalDataSourceFactory(
      Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public StartupLocalDataSource get() {
    return provideStartupLocalDataSource(applicationProvider.get());
  }

  public static StartupModule_ProvideStartupLocalDataSourceFactory create(
      Provider<Application> applicationProvider) {
    return new StartupModule_ProvideStartupLocalDataSourceFactory(applicationProvider);
  }

  // Takes the plain Application type, whereas the remote and repository factories depend on
  // MainApplication.
  public static StartupLocalDataSource provideStartupLocalDataSource(Application application) {
    return Preconditions.checkNotNull(StartupModule.INSTANCE.provideStartupLocalDataSource(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
