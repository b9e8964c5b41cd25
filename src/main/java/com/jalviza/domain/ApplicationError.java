package com.jalviza.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Error body the backend answers with a 5xx status.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ApplicationError(String code, String message) {
}
