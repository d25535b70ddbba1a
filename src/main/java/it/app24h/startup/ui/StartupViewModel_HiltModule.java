/*
 * Hilt module that binds StartupViewModel_AssistedFactory into the multibound map of view model
 * factories, keyed by the StartupViewModel class name, which is how that factory is found.
 */
package it.app24h.startup.ui;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface StartupViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("it.app24h.startup.ui.StartupViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(StartupViewModel_AssistedFactory factory);
}
