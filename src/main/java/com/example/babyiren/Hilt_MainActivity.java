/*
 * Gives MainActivity its Dagger activity component and injects its fields as soon as a context is
 * available, before its onCreate body runs. The component manager is created on first use.
 * onCreate then takes the saved-state holder from the manager and gives it the default creation
 * extras when it needs them, and onDestroy clears it. The default ViewModel factory is wrapped so
 * view models are supplied from the component.
 */
package com.example.babyiren;

import android.os.Bundle;
import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/** Base class that Hilt's Gradle plugin would generate for MainActivity; written by hand like Hilt_BabyIrenApp. */
public abstract class Hilt_MainActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
  private ActivityComponentManager componentManager;
  private SavedStateHandleHolder savedStateHandleHolder;
  private boolean injected;

  protected Hilt_MainActivity() {
    // ComponentActivity fires this listener during onCreate, before onCreate's own body runs, so
    // MainActivity can use injected fields in its onCreate.
    addOnContextAvailableListener(context -> {
      if (!injected) {
        injected = true;
        ((MainActivity_GeneratedInjector) generatedComponent()).injectMainActivity((MainActivity) this);
      }
    });
  }

  /**
   * It is synchronized so that two first calls racing each other still create only one manager.
   */
  @Override public final synchronized ActivityComponentManager componentManager() {
    if (componentManager == null) componentManager = new ActivityComponentManager(this);
    return componentManager;
  }

  @Override public final Object generatedComponent() { return componentManager().generatedComponent(); }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
    // An invalid holder gets the default creation extras, so a SavedStateHandle can be built for
    // view models.
    if (savedStateHandleHolder.isInvalid()) savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The holder is still null if onCreate never reached the assignment.
    if (savedStateHandleHolder != null) savedStateHandleHolder.clear();
  }

  @Override public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
