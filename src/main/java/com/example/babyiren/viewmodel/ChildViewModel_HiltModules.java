/*
 * Registers ChildViewModel for injection. BindsModule maps the string key
 * "com.example.babyiren.viewmodel.ChildViewModel" to the injected instance, and KeyModule
 * contributes the identical string to the set of view-model keys.
 */
package com.example.babyiren.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ChildViewModel_HiltModules {
  private ChildViewModel_HiltModules() {}

  @Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.example.babyiren.viewmodel.ChildViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(ChildViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Same string as BindsModule's @StringKey, so this key and the map entry refer to one view
      // model.
      return "com.example.babyiren.viewmodel.ChildViewModel";
    }
  }
}
