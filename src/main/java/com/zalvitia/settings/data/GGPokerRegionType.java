/*
 * Region types for the GGPoker room, each tied to a suffix string that getType returns.
 */
package com.zalvitia.settings.data;

import java.util.Arrays;

public enum GGPokerRegionType {
    DEFAULT(".com"),
    CA(".ca");

    private String type;

    GGPokerRegionType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Looks a type up by its suffix; unknown or null input gives DEFAULT, e.g. ".ca" gives CA and
     * ".xyz" gives DEFAULT.
     */
    public static GGPokerRegionType getValue(String type) {
        return Arrays.stream(GGPokerRegionType.values())
                .filter(e -> e.getType().equals(type))
                .findAny()
                .orElse(DEFAULT);
    }
}
