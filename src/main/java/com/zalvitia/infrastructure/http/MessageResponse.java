/*
 * Immutable message holder that Jackson serializes and deserializes through the generated
 * ImmutableMessageResponse; create builds one from a plain string.
 */
package com.zalvitia.infrastructure.http;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;

@Value.Immutable
@JsonSerialize(as = ImmutableMessageResponse.class)
@JsonDeserialize(as = ImmutableMessageResponse.class)
public abstract class MessageResponse {

    public abstract String getMessage();

    public static MessageResponse create(String message) {
        return ImmutableMessageResponse.builder().message(message).build();
    }
}
