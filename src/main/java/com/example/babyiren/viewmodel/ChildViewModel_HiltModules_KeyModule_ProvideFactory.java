/*
 * Exposes ChildViewModel's key string as a Factory. get() delegates to provide(), which returns
 * KeyModule.provide() after a not-null check. create() returns one shared instance that
 * InstanceHolder builds when it is first accessed.
 */
package com.example.babyiren.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChildViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ChildViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ChildViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ChildViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChildViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
