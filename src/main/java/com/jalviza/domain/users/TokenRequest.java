package com.jalviza.domain.users;

/**
 * Body of POST /auth/tokenRequest: the backend e-mails an access token for this address.
 */
public record TokenRequest(String email, String portal, DeviceDetails deviceDetails) {

    public static TokenRequest create(String email, String portal) {
        // Device details start as null. addDeviceDetails returns a new request and leaves this one
        // unchanged.
        return new TokenRequest(email, portal, null);
    }

    public TokenRequest addDeviceDetails(DeviceDetails deviceDetails) {
        return new TokenRequest(email, portal, deviceDetails);
    }
}
