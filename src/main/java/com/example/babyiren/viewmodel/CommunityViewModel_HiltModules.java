/*
 * Registers CommunityViewModel for injection. BindsModule places the injected instance in the
 * ViewModel map under its fully qualified class name, and KeyModule adds exactly that name to the
 * key set.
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

public final class CommunityViewModel_HiltModules {
  private CommunityViewModel_HiltModules() {}

  @Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.example.babyiren.viewmodel.CommunityViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(CommunityViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Matches BindsModule's @StringKey character for character, linking this key to the map
      // entry.
      return "com.example.babyiren.viewmodel.CommunityViewModel";
    }
  }
}
