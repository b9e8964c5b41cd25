/*
 * Turns the untyped replies of the extension websocket into typed answers, with each request
 * waiting up to five seconds. requestStatus and requestAuth let socket errors propagate to the
 * caller. requestVersionOrDefault swallows every failure and returns the default instead.
 * requestAuth rejects a reply that is missing, not text or blank, while requestIv maps such a
 * reply to empty.
 */
package com.zalvitia.ggpoker;

import com.zalvitia.ggpoker.websocket.ChromeExtensionWebSocket;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blocking requests to the Chrome extension over the local websocket.
 */
@Singleton
public class ChromeExtensionService {

    private static final Logger LOG = LoggerFactory.getLogger(ChromeExtensionService.class);
    /**
     * The number of seconds passed to each websocket request made here.
     */
    private static final long TIMEOUT_SECONDS = 5;

    private final ChromeExtensionWebSocket webSocket;

    @Inject
    public ChromeExtensionService(ChromeExtensionWebSocket webSocket) {
        this.webSocket = webSocket;
    }

    // whether the user is signed in to PokerCraft in the browser
    public boolean requestStatus() throws Exception {
        // Any reply that is not Boolean TRUE, null included, counts as false.
        return Boolean.TRUE.equals(webSocket.request("status", TIMEOUT_SECONDS));
    }

    public String requestVersionOrDefault(String defaultVersion) {
        try {
            Object version = webSocket.request("version", TIMEOUT_SECONDS);
            // A reply that is null, not a String or blank falls back to the default, just as an
            // exception does.
            return version instanceof String v && !v.isBlank() ? v : defaultVersion;
        } catch (Exception e) {
            LOG.info("Chrome extension did not give its version", e);
            return defaultVersion;
        }
    }

    public String requestAuth() throws Exception {
        Object auth = webSocket.request("auth", TIMEOUT_SECONDS);
        if (!(auth instanceof String text) || text.isBlank()) {
            throw new IllegalStateException("Chrome extension gave no PokerCraft authentication");
        }
        return text;
    }

    public Optional<String> requestIv() throws Exception {
        Object iv = webSocket.request("iv", TIMEOUT_SECONDS);
        // An empty IV, once handed to AES.setInitializationVector, makes decrypt return the auth
        // text unchanged.
        return iv instanceof String text && !text.isBlank() ? Optional.of(text) : Optional.empty();
    }
}
