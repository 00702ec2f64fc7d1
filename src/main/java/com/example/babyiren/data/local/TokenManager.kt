/*
 * Keeps auth tokens and the user's email and name in a Preferences DataStore file named
 * "auth_prefs". Each value is exposed as a Flow that emits null while its key is unset. Writes are
 * suspend calls, and each edit block is applied as one atomic transaction.
 */
package com.example.babyiren.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The property delegate makes one DataStore per process for this file name, so other code should
 * reuse this extension rather than open the same file again.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "auth_prefs")

@Singleton
class TokenManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // Renaming any key string leaves values already saved under the old name unreadable.
    companion object {
        private val TOKEN_KEY = stringPreferencesKey("auth_token")
        private val REFRESH_KEY = stringPreferencesKey("refresh_token")
        private val EMAIL_KEY = stringPreferencesKey("user_email")
        private val NAME_KEY = stringPreferencesKey("user_name")
    }

    // Each flow emits again on every change to the store, even when its own key is unchanged.
    @Suppress("unused")
    val token: Flow<String?> = context.dataStore.data.map { it[TOKEN_KEY] }
    
    @Suppress("unused")
    val refreshToken: Flow<String?> = context.dataStore.data.map { it[REFRESH_KEY] }
    
    @Suppress("unused")
    val userEmail: Flow<String?> = context.dataStore.data.map { it[EMAIL_KEY] }
    
    @Suppress("unused")
    val userName: Flow<String?> = context.dataStore.data.map { it[NAME_KEY] }

    suspend fun saveToken(token: String) {
        context.dataStore.edit { it[TOKEN_KEY] = token }
    }

    @Suppress("unused")
    suspend fun saveRefreshToken(refresh: String) {
        context.dataStore.edit { it[REFRESH_KEY] = refresh }
    }

    // Writing both keys in one edit means a reader never sees a new access token paired with an
    // old refresh token.
    suspend fun saveTokens(access: String, refresh: String) {
        context.dataStore.edit {
            it[TOKEN_KEY] = access
            it[REFRESH_KEY] = refresh
        }
    }

    @Suppress("unused")
    suspend fun saveUserInfo(email: String, name: String) {
        context.dataStore.edit {
            it[EMAIL_KEY] = email
            it[NAME_KEY] = name
        }
    }

    // Removes every key in the file, including email and name, not only the tokens.
    suspend fun clear() {
        context.dataStore.edit { it.clear() }
    }
}
