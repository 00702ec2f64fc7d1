/*
 * Registers StoreViewModel for injection. BindsModule maps its fully qualified class name to the
 * injected instance, and KeyModule adds the identical name to the set of view-model keys.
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

public final class StoreViewModel_HiltModules {
  private StoreViewModel_HiltModules() {}

  @Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.example.babyiren.viewmodel.StoreViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(StoreViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Same string as BindsModule's @StringKey, pairing this key with that map entry.
      return "com.example.babyiren.viewmodel.StoreViewModel";
    }
  }
}
