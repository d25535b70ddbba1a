/*
 * Dagger factory for StartupLocalDataSourceImpl: get() asks contextProvider for a Context on every
 * call and hands it to newInstance, so each call constructs a fresh instance and nothing is cached
 * here.
 */
package it.app24h.startup.data.source.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class StartupLocalDataSourceImpl_Factory implements Factory<StartupLocalDataSourceImpl> {
  private final Provider<Context> contextProvider;

  public StartupLocalDataSourceImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StartupLocalDataSourceImpl get() {
    return newInstance(contextProvider.get());
  }

  public static StartupLocalDataSourceImpl_Factory create(Provider<Context> contextProvider) {
    return new StartupLocalDataSourceImpl_Factory(contextProvider);
  }

  // Static entry point that wiring code can call directly when it already holds a Context,
  // bypassing the provider.
  public static StartupLocalDataSourceImpl newInstance(Context context) {
    return new StartupLocalDataSourceImpl(context);
  }
}
