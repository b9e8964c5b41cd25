package com.zalvitia.filtering.filters;

import java.io.Serializable;

public record GameFilterID(String id) implements Serializable {

    public String getID() {
        return id;
    }
}
