/*
 * Dagger factory for StartupRemoteDataSourceImpl, built from the MainApplication that
 * applicationProvider supplies. get() resolves the application on every call and passes it to
 * newInstance, so no instance is kept and each call returns a new one.
 */
package it.app24h.startup.data.source.remote;

import com.evvevia.industries24h.MainApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class StartupRemoteDataSourceImpl_Factory implements Factory<StartupRemoteDataSourceImpl> {
  private final Provider<MainApplication> applicationProvider;

  public StartupRemoteDataSourceImpl_Factory(Provider<MainApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public StartupRemoteDataSourceImpl get() {
    return newInstance(applicationProvider.get());
  }

  // Wraps the given provider without resolving it; the application is fetched only when get()
  // runs.
  public static StartupRemoteDataSourceImpl_Factory create(
      Provider<MainApplication> applicationProvider) {
    return new StartupRemoteDataSourceImpl_Factory(applicationProvider);
  }

  public static StartupRemoteDataSourceImpl newInstance(MainApplication application) {
    return new StartupRemoteDataSourceImpl(application);
  }
}
