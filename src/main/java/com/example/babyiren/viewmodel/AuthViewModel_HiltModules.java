/*
 * Registers AuthViewModel in two halves. BindsModule puts the injected AuthViewModel into the
 * ViewModel map under its fully qualified class name. KeyModule adds that same name to the key
 * set.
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

public final class AuthViewModel_HiltModules {
  private AuthViewModel_HiltModules() {}

  @Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.example.babyiren.viewmodel.AuthViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(AuthViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Same string as the @StringKey on BindsModule.binds, which pairs this key with that map
      // entry.
      return "com.example.babyiren.viewmodel.AuthViewModel";
    }
  }
}
