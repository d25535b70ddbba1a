/*
 * Hilt assisted factory for StartupViewModel, registered with the lifecycle ViewModel lookup.
 * create() resolves a StartupRepository from the provider on each call and passes it to a new
 * StartupViewModel, so every view model gets whatever the provider returns at that moment.
 */
package it.app24h.startup.ui;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import it.app24h.startup.domain.StartupRepository;

import javax.inject.Inject;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StartupViewModel_AssistedFactory implements ViewModelAssistedFactory<StartupViewModel> {
  private final Provider<StartupRepository> repository;

  @Inject
  StartupViewModel_AssistedFactory(Provider<StartupRepository> repository) {
    this.repository = repository;
  }

  @Override
  public StartupViewModel create(SavedStateHandle handle) {
    return new StartupViewModel(repository.get());
  }
}
