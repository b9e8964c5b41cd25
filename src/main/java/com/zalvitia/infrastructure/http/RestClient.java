/*
 * Singleton client built by injection that passes 30 to BaseClient.
 */
package com.zalvitia.infrastructure.http;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

@Singleton
public class RestClient extends BaseClient {

    @Inject
    public RestClient() {
        super(30);
    }
}
