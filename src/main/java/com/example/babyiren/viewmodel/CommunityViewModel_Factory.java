/*
 * Creates CommunityViewModel objects from a Repository provider. Each get() call fetches a
 * Repository from the provider and builds a new view model through newInstance, while create()
 * just wraps the given provider.
 */
package com.example.babyiren.viewmodel;

import com.example.babyiren.data.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommunityViewModel_Factory implements Factory<CommunityViewModel> {
  private final Provider<Repository> repositoryProvider;

  public CommunityViewModel_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CommunityViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static CommunityViewModel_Factory create(Provider<Repository> repositoryProvider) {
    return new CommunityViewModel_Factory(repositoryProvider);
  }

  public static CommunityViewModel newInstance(Repository repository) {
    return new CommunityViewModel(repository);
  }
}
