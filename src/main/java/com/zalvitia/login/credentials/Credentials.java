/*
 * Immutable username and access token pair built through the generated ImmutableCredentials;
 * create is the only factory shown.
 */
package com.zalvitia.login.credentials;

import org.immutables.value.Value;

@Value.Immutable
public abstract class Credentials {

    public abstract String getUsername();

    public abstract String getToken();

    public static Credentials create(String username, String token) {
        return ImmutableCredentials.builder()
                .username(username)
                .token(token)
                .build();
    }
}
