/*
 * Hilt entry point through which the component injects the fields of a StartupActivity.
 */
package it.app24h.startup.ui;

public interface StartupActivity_GeneratedInjector {
  void injectStartupActivity(StartupActivity startupActivity);
}
