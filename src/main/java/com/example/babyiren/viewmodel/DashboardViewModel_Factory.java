/*
 * Creates DashboardViewModel objects from two providers, a Repository and a NotificationHelper.
 * get() reads both providers and passes the values, in that order, to newInstance, which calls the
 * constructor. create() only wraps the providers and builds no view model itself.
 */
package com.example.babyiren.viewmodel;

import com.example.babyiren.data.repository.Repository;
import com.example.babyiren.notifications.NotificationHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  public DashboardViewModel_Factory(Provider<Repository> repositoryProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  @Override
  public DashboardViewModel get() {
    // Both providers are read on every call, and a new DashboardViewModel is built each time.
    return newInstance(repositoryProvider.get(), notificationHelperProvider.get());
  }

  public static DashboardViewModel_Factory create(Provider<Repository> repositoryProvider,
      Provider<NotificationHelper> notificationHelperProvider) {
    return new DashboardViewModel_Factory(repositoryProvider, notificationHelperProvider);
  }

  public static DashboardViewModel newInstance(Repository repository,
      NotificationHelper notificationHelper) {
    return new DashboardViewModel(repository, notificationHelper);
  }
}
