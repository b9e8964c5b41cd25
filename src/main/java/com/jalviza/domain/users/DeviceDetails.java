package com.jalviza.domain.users;

/**
 * The computer a user signs in from, sent with the token request.
 */
public record DeviceDetails(String deviceId, String hostName, String osName, String osVersion, String osArch,
                            String javaVersion) {

    /**
     * Same argument order as the record. No value is checked or changed.
     */
    public static DeviceDetails create(String deviceId, String hostName, String osName, String osVersion, String osArch,
                                       String javaVersion) {
        return new DeviceDetails(deviceId, hostName, osName, osVersion, osArch, javaVersion);
    }
}
