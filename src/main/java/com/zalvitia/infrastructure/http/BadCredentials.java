package com.zalvitia.infrastructure.http;

/**
 * The server refused the credentials (HTTP 401).
 */
public class BadCredentials extends RuntimeException {
}
