/*
 * Stores a username and token in the per-user java.util.prefs node for this package and reads them
 * back. getCredentials returns a value only when both stored strings are non-blank. save writes
 * both keys and flushes them, and clean removes both keys and flushes. Any BackingStoreException
 * from flush is rethrown unchecked.
 */
package com.zalvitia.login;

import com.zalvitia.login.credentials.Credentials;
import com.zalvitia.login.credentials.ImmutableCredentials;

import jakarta.inject.Singleton;

import java.util.Optional;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

@Singleton
public class CredentialsProvider {

    private final Preferences prefs = Preferences.userNodeForPackage(CredentialsProvider.class);
    private static final String USERNAME_PREFERENCE_KEY = "username";
    private static final String TOKEN_PREFERENCE_KEY = "token";

    public Optional<Credentials> getCredentials() {
        String username = prefs.get(USERNAME_PREFERENCE_KEY, "");
        String token = prefs.get(TOKEN_PREFERENCE_KEY, "");

        // A missing key reads as the empty default, so one absent or whitespace-only entry gives
        // empty rather than half-filled credentials.
        if (username.isBlank() || token.isBlank()) {
            return Optional.empty();
        }

        return Optional.of(ImmutableCredentials.builder()
                .username(username)
                .token(token)
                .build());
    }

    public Credentials save(Credentials credentials) {
        try {
            prefs.put(USERNAME_PREFERENCE_KEY, credentials.getUsername());
            prefs.put(TOKEN_PREFERENCE_KEY, credentials.getToken());
            prefs.flush();
            return credentials;
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }

    public void clean() {
        try {
            prefs.remove(USERNAME_PREFERENCE_KEY);
            prefs.remove(TOKEN_PREFERENCE_KEY);
            prefs.flush();
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }
}
