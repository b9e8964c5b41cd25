/*
 * Turns application tracking events into Amplitude events and hands them to HttpAmplitudeClient.
 * Session id, device id and platform are worked out once in the constructor and shared by every
 * event this instance sends. With a blank API key, events are logged locally and dropped.
 */
package com.zalvitia.tracker;

import com.amplitude.Event;
import com.google.inject.name.Named;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import oshi.SystemInfo;

@Singleton
public class Tracker {

  private static final Logger LOG = LoggerFactory.getLogger(Tracker.class);

  private final HttpAmplitudeClient amplitudeClient;
  /**
   * A null key is stored as an empty string, so postEvent can test isBlank without a null check.
   */
  private final String amplitudeApiKey;
  private final Properties gitProperties;
  /**
   * The construction time in milliseconds groups all events from one Tracker instance into one
   * session.
   */
  private final long sessionId;
  private final String deviceId;
  private final String platform;
  /**
   * Makes sure the "tracking disabled" message is logged at info level once per Tracker, while
   * each skipped event is still logged at debug level.
   */
  private boolean disabledLogged;

  @Inject
  public Tracker(
      HttpAmplitudeClient amplitudeClient,
      @Named("amplitudeAPI") String amplitudeApiKey,
      @Named("gitProperties") Properties gitProperties) {
    this.amplitudeClient = amplitudeClient;
    this.amplitudeApiKey = amplitudeApiKey == null ? "" : amplitudeApiKey.trim();
    this.gitProperties = gitProperties;
    this.sessionId = System.currentTimeMillis();
    this.deviceId = resolveDeviceId();
    this.platform = resolvePlatform();
  }

  public void postEvent(TrackingEvent event) {
    if (amplitudeApiKey.isBlank()) {
      if (!disabledLogged) {
        LOG.info("Amplitude tracking disabled: no API key configured");
        disabledLogged = true;
      }
      LOG.debug(
          "Amplitude skipped event={} properties={} userProperties={}",
          event.eventType(),
          event.eventProperties(),
          event.userProperties());
      return;
    }

    try {
      LOG.debug(
          "Amplitude event={} properties={} userProperties={}",
          event.eventType(),
          event.eventProperties(),
          event.userProperties());
      // An absent user id becomes null, so the event is identified by the device id alone.
      Event amplitudeEvent =
          new Event(event.eventType(), event.userId().orElse(null), deviceId);
      amplitudeEvent.sessionId = sessionId;
      amplitudeEvent.ip = "$remote";
      amplitudeEvent.platform = platform;
      amplitudeEvent.appVersion =
          gitProperties.getProperty("git.closest.tag.name", "unknown");
      // The caller's properties are copied and given a versionSha entry taken from git properties,
      // or "unknown" if none is set.
      amplitudeEvent.eventProperties =
          new JSONObject(event.eventProperties())
              .put("versionSha", gitProperties.getProperty("git.commit.id.abbrev", "unknown"));
      // User properties are set only when there are some, so an empty map never sends an empty
      // object.
      if (!event.userProperties().isEmpty()) {
        amplitudeEvent.userProperties = new JSONObject(event.userProperties());
      }
      amplitudeClient.logEvent(amplitudeApiKey, amplitudeEvent);
    } catch (Exception e) {
      LOG.debug("Failed to prepare amplitude event {}", event.eventType(), e);
    }
  }

  /**
   * Uses the hardware serial number unless it is missing, blank or "unknown". Otherwise it uses a
   * name-based UUID of the host name, so the same machine gets the same id on every run. If the
   * host name cannot be read, it uses a UUID built from user.name and os.name.
   */
  private String resolveDeviceId() {
    try {
      String serialNumber = new SystemInfo().getHardware().getComputerSystem().getSerialNumber();
      if (serialNumber != null) {
        String trimmed = serialNumber.trim();
        if (!trimmed.isEmpty() && !trimmed.equalsIgnoreCase("unknown")) {
          return trimmed;
        }
      }
    } catch (Exception e) {
      LOG.debug("Failed to read device serial number", e);
    }
    try {
      String hostname = InetAddress.getLocalHost().getHostName();
      return UUID.nameUUIDFromBytes(hostname.getBytes(StandardCharsets.UTF_8)).toString();
    } catch (Exception e) {
      LOG.debug("Failed to read hostname for device id fallback", e);
      return UUID.nameUUIDFromBytes(
              (System.getProperty("user.name", "unknown") + System.getProperty("os.name", "unknown"))
                  .getBytes(StandardCharsets.UTF_8))
          .toString();
    }
  }

  /**
   * Checks the lowercased os.name in order: "windows 10" gives desktop-win, "mac os x" gives
   * desktop-mac, and "linux" matches "nux" and gives desktop-linux.
   */
  private String resolvePlatform() {
    String osName =
        Optional.ofNullable(System.getProperty("os.name")).orElse("unknown").toLowerCase();
    if (osName.contains("win")) return "desktop-win";
    if (osName.contains("mac")) return "desktop-mac";
    if (osName.contains("nux") || osName.contains("nix")) return "desktop-linux";
    return "desktop-unknown";
  }
}
