/*
 * Dagger factory exposing StartupModule's provideMainApplication as the MainApplication binding.
 * It holds no state, so create() returns one shared instance kept lazily in InstanceHolder, and
 * get() just delegates to the static method.
 */
package it.app24h.startup.di;

import com.evvevia.industries24h.MainApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class StartupModule_ProvideMainApplicationFactory implements Factory<MainApplication> {
  @Override
  public MainApplication get() {
    return provideMainApplication();
  }

  public static StartupModule_ProvideMainApplicationFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // checkNotNull turns a null from the module into a NullPointerException with the message below,
  // because the binding is not marked @Nullable.
  public static MainApplication provideMainApplication() {
    return Preconditions.checkNotNull(StartupModule.INSTANCE.provideMainApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final StartupModule_ProvideMainApplicationFactory INSTANCE = new StartupModule_ProvideMainApplicationFactory();
  }
}
