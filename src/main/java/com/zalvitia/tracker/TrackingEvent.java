/*
 * Immutable value for one tracking event: an optional user id, an event type, and string maps of
 * event and user properties.
 */
package com.zalvitia.tracker;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public record TrackingEvent(
    Optional<String> userId,
    String eventType,
    Map<String, String> eventProperties,
    Map<String, String> userProperties) {

  /**
   * Both maps are copied into unmodifiable maps, so later changes to the caller's maps have no
   * effect. A null map, key or value throws NullPointerException, and a null userId becomes
   * Optional.empty().
   */
  public TrackingEvent {
    eventProperties = Map.copyOf(new LinkedHashMap<>(eventProperties));
    userProperties = Map.copyOf(new LinkedHashMap<>(userProperties));
    userId = userId == null ? Optional.empty() : userId;
  }

  public static TrackingEvent create(
      Optional<String> userId,
      String eventType,
      Map<String, String> eventProperties,
      Map<String, String> userProperties) {
    return new TrackingEvent(userId, eventType, eventProperties, userProperties);
  }
}
