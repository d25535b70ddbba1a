/*
 * Dagger factory producing StartupViewModel_AssistedFactory. Unlike the data source factories,
 * get() passes on the Provider itself rather than a resolved repository, so the repository is
 * looked up later, once per view model the assisted factory creates.
 */
package it.app24h.startup.ui;

import dagger.internal.Factory;

import it.app24h.startup.domain.StartupRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class StartupViewModel_AssistedFactory_Factory implements Factory<StartupViewModel_AssistedFactory> {
  // Kept as a provider, not a value, and handed on unchanged.
  private final Provider<StartupRepository> repository;

  public StartupViewModel_AssistedFactory_Factory(Provider<StartupRepository> repository) {
    this.repository = repository;
  }

  @Override
  public StartupViewModel_AssistedFactory get() {
    return newInstance(repository);
  }

  public static StartupViewModel_AssistedFactory_Factory create(
      Provider<StartupRepository> repository) {
    return new StartupViewModel_AssistedFactory_Factory(repository);
  }

  public static StartupViewModel_AssistedFactory newInstance(
      Provider<StartupRepository> repository) {
    return new StartupViewModel_AssistedFactory(repository);
  }
}
