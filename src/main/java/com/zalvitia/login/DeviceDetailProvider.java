/*
 * Builds the device details for login from the host name, a device id, and the operating system
 * and Java runtime properties. Reading the host name or the serial number may fail; each failure
 * is logged at debug level and a fallback is kept.
 */
package com.zalvitia.login;

import com.jalviza.domain.users.DeviceDetails;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import oshi.SystemInfo;

public class DeviceDetailProvider {

    private static final Logger LOG = LoggerFactory.getLogger(DeviceDetailProvider.class);

    public DeviceDetails getDeviceDetails() {
        String hostName = "unknown";
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            LOG.debug("Failed to read hostname", e);
        }
        // Fallback id is a name-based UUID of the host name, so the same host name always yields
        // the same id, including the literal 'unknown'.
        String deviceId = UUID.nameUUIDFromBytes(hostName.getBytes(StandardCharsets.UTF_8)).toString();
        try {
            String serialNumber = new SystemInfo().getHardware().getComputerSystem().getSerialNumber();
            // A serial counts only when it is not null, not blank and not 'unknown' in any letter
            // case; it is stored trimmed.
            if (serialNumber != null && !serialNumber.isBlank() && !serialNumber.trim().equalsIgnoreCase("unknown")) {
                deviceId = serialNumber.trim();
            }
        } catch (Exception e) {
            LOG.debug("Failed to read device serial number", e);
        }
        return DeviceDetails.create(deviceId, hostName, System.getProperty("os.name"),
                System.getProperty("os.version"), System.getProperty("os.arch"), System.getProperty("java.version"));
    }
}
