/*
 * Holds the version string read from JSON; any other fields in the body are ignored.
 */
package com.jalviza.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of GET /versions/current, e.g. {"version":"1.2.345"}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationVersion {

    private final String version;

    /**
     * Binds the JSON field "version"; a body without that field gives a null version.
     */
    @JsonCreator
    public ApplicationVersion(@JsonProperty("version") String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
