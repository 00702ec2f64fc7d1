/*
 * Builds the app-wide Dagger component when it is first asked for and injects the application's
 * own fields from it once, just before the platform's onCreate work continues.
 */
package com.example.babyiren;

import android.app.Application;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/** The base class Hilt's Gradle plugin would generate for BabyIrenApp, written by hand: this build runs neither the plugin nor Hilt's processor. */
public abstract class Hilt_BabyIrenApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected;
  /**
   * The manager calls this supplier to build the component. The context module wraps this
   * Application, so bindings that ask for the application context get this instance.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> DaggerBabyIrenApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_BabyIrenApp.this)).build());

  @Override public final ApplicationComponentManager componentManager() { return componentManager; }

  @Override public final Object generatedComponent() { return componentManager.generatedComponent(); }

  @Override public void onCreate() {
    // The flag limits injection to one pass per instance.
    if (!injected) {
      injected = true;
      ((BabyIrenApp_GeneratedInjector) generatedComponent()).injectBabyIrenApp((BabyIrenApp) this);
    }
    // Injection runs before super.onCreate, so injected fields are already set when the rest of
    // startup runs.
    super.onCreate();
  }
}
