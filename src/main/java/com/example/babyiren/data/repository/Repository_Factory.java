/*
 * Builds Repository instances from three providers: an ApiService, a TokenManager and a Context.
 * get() reads each provider on every call and passes the values to the Repository constructor
 * through newInstance. Whether those values are shared between calls depends on how the providers
 * are scoped.
 */
package com.example.babyiren.data.repository;

import android.content.Context;

import com.example.babyiren.data.api.ApiService;
import com.example.babyiren.data.local.TokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Repository_Factory implements Factory<Repository> {
  private final Provider<ApiService> apiProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<Context> contextProvider;

  public Repository_Factory(Provider<ApiService> apiProvider,
      Provider<TokenManager> tokenManagerProvider, Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Repository get() {
    // Providers are read in constructor-argument order: api, tokenManager, context.
    return newInstance(apiProvider.get(), tokenManagerProvider.get(), contextProvider.get());
  }

  public static Repository_Factory create(Provider<ApiService> apiProvider,
      Provider<TokenManager> tokenManagerProvider, Provider<Context> contextProvider) {
    return new Repository_Factory(apiProvider, tokenManagerProvider, contextProvider);
  }

  /**
   * Static path for callers that already hold all three dependencies and need no providers.
   */
  public static Repository newInstance(ApiService api, TokenManager tokenManager, Context context) {
    return new Repository(api, tokenManager, context);
  }
}
