/*
 * Creates DeviceViewModel objects from a Repository provider. get() pulls a Repository on every
 * call and builds a new view model through newInstance, which calls the constructor directly;
 * create() only wraps the provider.
 */
package com.example.babyiren.viewmodel;

import com.example.babyiren.data.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceViewModel_Factory implements Factory<DeviceViewModel> {
  private final Provider<Repository> repositoryProvider;

  public DeviceViewModel_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DeviceViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static DeviceViewModel_Factory create(Provider<Repository> repositoryProvider) {
    return new DeviceViewModel_Factory(repositoryProvider);
  }

  public static DeviceViewModel newInstance(Repository repository) {
    return new DeviceViewModel(repository);
  }
}
