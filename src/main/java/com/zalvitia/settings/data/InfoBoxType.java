/*
 * Info box layouts, each with a lowercase string name that getType returns.
 */
package com.zalvitia.settings.data;

public enum InfoBoxType {
    VERTICAL("vertical"),
    HORIZONTAL("horizontal");

    private final String type;

    InfoBoxType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
