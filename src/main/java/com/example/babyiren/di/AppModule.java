/*
 * Provides one OkHttpClient that sends every request through the auth interceptor, and one
 * Retrofit ApiService built on that client that reads and writes JSON with Gson.
 */
package com.example.babyiren.di;

import com.example.babyiren.data.api.ApiService;
import com.example.babyiren.data.api.AuthInterceptor;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Network bindings. The API's base URL is a setting: the system property "babyiren.api.url", by
 * default the API served on this machine.
 */
@Module
@InstallIn(SingletonComponent.class)
public final class AppModule {
  public static final String BASE_URL_PROPERTY = "babyiren.api.url";

  /**
   * The trailing slash matters: Retrofit rejects a base URL without one, and relative endpoint
   * paths resolve beneath /api/.
   */
  public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8000/api/";

  private AppModule() {}

  @Provides
  @Singleton
  static OkHttpClient provideOkHttpClient(AuthInterceptor authInterceptor) {
    return new OkHttpClient.Builder().addInterceptor(authInterceptor).build();
  }

  @Provides
  @Singleton
  static ApiService provideApiService(OkHttpClient client) {
    // The property is read once, when the singleton is first built. Changing it later does not
    // affect the service already made.
    return new Retrofit.Builder()
        .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService.class);
  }
}
