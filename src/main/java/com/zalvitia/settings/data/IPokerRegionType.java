/*
 * Maps region suffix strings to constants; getValue finds a constant by exact suffix match, and
 * unknown or null input yields DEFAULT.
 */
package com.zalvitia.settings.data;

import java.util.Arrays;

public enum IPokerRegionType {
    DEFAULT(".com"),
    IT(".it"),
    FR(".fr");

    private String type;

    IPokerRegionType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static IPokerRegionType getValue(String type) {
        return Arrays.stream(IPokerRegionType.values())
                .filter(e -> e.getType().equals(type))
                .findAny()
                .orElse(DEFAULT);
    }
}
