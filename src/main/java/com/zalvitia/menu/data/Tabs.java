/*
 * Selectable tabs; each constant's name also forms a side-menu button id.
 */
package com.zalvitia.menu.data;

public enum Tabs {
    GAMES_IMPORT,
    TOURNAMENT_HISTORY,
    RESULTS,
    CHART,
    SETTINGS,
    VERIFICATION
}
