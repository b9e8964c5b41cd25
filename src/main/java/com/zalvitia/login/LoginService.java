/*
 * Wraps the two REST calls the login flow uses. fetchCurrentUser GETs /users/me, decodes the body
 * as a UUID and lets an IOException through to the caller. requestAccessToken builds a token
 * request for the email, adds device details, POSTs it to /auth/tokenRequest and rethrows any
 * IOException unchecked.
 */
package com.zalvitia.login;

import com.zalvitia.infrastructure.http.RestClient;
import com.jalviza.domain.users.DeviceDetails;
import com.jalviza.domain.users.TokenRequest;

import jakarta.inject.Inject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class LoginService {
    private RestClient restClient;
    private DeviceDetailProvider deviceDetailProvider;

    @Inject
    public LoginService(RestClient restClient, DeviceDetailProvider deviceDetailProvider) {
        this.restClient = restClient;
        this.deviceDetailProvider = deviceDetailProvider;
    }
    public UUID fetchCurrentUser() throws IOException {
        return restClient.get("/users/me", UUID.class);
    }

    public Map requestAccessToken(String email) {
        try {
            TokenRequest req = TokenRequest.create(email, "login-portal.example");
            DeviceDetails deviceDetails = deviceDetailProvider.getDeviceDetails();
            req = req.addDeviceDetails(deviceDetails);
            // The response comes back as a raw Map, and LoginSaga ignores it.
            return restClient.post("/auth/tokenRequest", req, Map.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
