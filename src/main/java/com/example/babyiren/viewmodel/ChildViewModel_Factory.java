/*
 * Creates ChildViewModel objects from a Repository provider. get() asks the provider for a
 * Repository on every call and passes it to newInstance, which calls the constructor directly;
 * create() only wraps the provider.
 */
package com.example.babyiren.viewmodel;

import com.example.babyiren.data.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChildViewModel_Factory implements Factory<ChildViewModel> {
  private final Provider<Repository> repositoryProvider;

  public ChildViewModel_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChildViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ChildViewModel_Factory create(Provider<Repository> repositoryProvider) {
    return new ChildViewModel_Factory(repositoryProvider);
  }

  public static ChildViewModel newInstance(Repository repository) {
    return new ChildViewModel(repository);
  }
}
