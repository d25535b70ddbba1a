/*
 * Supplies the activity's default ViewModel factory. A map holds one assisted factory, keyed by
 * the class name of StartupViewModel. Its repository is built from the application, a local data
 * source given the application, and a remote data source. The returned
 * AbstractSavedStateViewModelFactory looks up the requested class by name and hands its
 * SavedStateHandle to that assisted factory.
 */
package it.app24h.startup.ui;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evvevia.industries24h.BaseActivity;

import it.app24h.startup.di.StartupModule_ProvideMainApplicationFactory;
import it.app24h.startup.di.StartupModule_ProvideStartupLocalDataSourceFactory;
import it.app24h.startup.di.StartupModule_ProvideStartupRemoteDataSourceFactory;
import it.app24h.startup.di.StartupModule_ProvideStartupRepositoryFactory;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * What Hilt generates for {@link StartupActivity}, written by hand: its default ViewModel factory
 * builds the view models that StartupViewModel_HiltModule binds, through the checked-in factories.
 */
public abstract class Hilt_StartupActivity extends BaseActivity {

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // A method reference, so the local data source's provider fetches the application only
        // when asked for it.
        Provider<Application> applicationProvider = this::getApplication;
        // A singleton map has exactly one key, so any other ViewModel class reaches the exception
        // below. The key must match modelClass.getName() character for character. The final get()
        // builds the assisted factory once each time this method runs.
        final Map<String, ViewModelAssistedFactory<? extends ViewModel>> factories = Collections.singletonMap(
                "it.app24h.startup.ui.StartupViewModel",
                StartupViewModel_AssistedFactory_Factory.create(StartupModule_ProvideStartupRepositoryFactory.create(
                        StartupModule_ProvideMainApplicationFactory.create(),
                        StartupModule_ProvideStartupLocalDataSourceFactory.create(applicationProvider),
                        StartupModule_ProvideStartupRemoteDataSourceFactory.create(StartupModule_ProvideMainApplicationFactory.create())))
                        .get());
        // getIntent() can be null. Default args are then null and the SavedStateHandle starts with
        // no defaults.
        Bundle defaultArgs = getIntent() != null ? getIntent().getExtras() : null;
        return new AbstractSavedStateViewModelFactory(this, defaultArgs) {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
                // The lookup is by fully qualified class name, the same string as the map's key.
                ViewModelAssistedFactory<? extends ViewModel> factory = factories.get(modelClass.getName());
                if (factory == null)
                    throw new IllegalArgumentException("No view model bound for " + modelClass.getName());
                // The unchecked cast holds because the only key is the class name of the type that
                // the factory builds.
                return (T) factory.create(handle);
            }
        };
    }
}
