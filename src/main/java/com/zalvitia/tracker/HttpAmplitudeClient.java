/*
 * Sends one analytics event at a time to Amplitude's HTTP API as a JSON POST. The endpoint is
 * fixed when the instance is created. Each call blocks until the response arrives or the request
 * times out, and errors are only logged, never thrown.
 */
package com.zalvitia.tracker;

import com.amplitude.Event;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class HttpAmplitudeClient {

  private static final Logger LOG = LoggerFactory.getLogger(HttpAmplitudeClient.class);
  /**
   * The endpoint is chosen in this order: the zalvitia.amplitude.url system property, then the
   * ZALVITIA_AMPLITUDE_URL environment variable, then the built-in default.
   */
  private final URI AMPLITUDE_URI =
      URI.create(System.getProperty("zalvitia.amplitude.url",
          Optional.ofNullable(System.getenv("ZALVITIA_AMPLITUDE_URL")).orElse("https://api2.amplitude.com/2/httpapi")));

  private final HttpClient client =
      HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(15)).build();

  @Inject
  public HttpAmplitudeClient() {}

  /**
   * The body has the form {"api_key": key, "events": [event]}, so each event costs its own
   * request. A non-200 status and any exception are logged only at debug level, so the caller
   * always returns normally.
   */
  public void logEvent(String apiKey, Event event) {
    try {
      JSONObject bodyJson = new JSONObject();
      bodyJson.put("api_key", apiKey);
      JSONArray eventsArr = new JSONArray();
      eventsArr.put(0, event.toJsonObject());
      bodyJson.put("events", eventsArr);

      HttpRequest request =
          HttpRequest.newBuilder()
              .uri(AMPLITUDE_URI)
              .timeout(Duration.ofMinutes(5))
              .header("Content-Type", "application/json")
              .POST(HttpRequest.BodyPublishers.ofString(bodyJson.toString()))
              .build();
      HttpResponse<String> response =
          client.send(request, HttpResponse.BodyHandlers.ofString());
      if (response.statusCode() != 200) {
        LOG.debug("Amplitude returned status {}", response.statusCode());
      }
    } catch (Exception e) {
      LOG.debug("Amplitude event send failed", e);
    }
  }
}
