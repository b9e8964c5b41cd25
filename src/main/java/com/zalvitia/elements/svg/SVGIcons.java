package com.zalvitia.elements.svg;

import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.shape.FillRule;
import javafx.scene.shape.SVGPath;

public final class SVGIcons {

    private SVGIcons() {
    }

    public static Group importGamesIcon() {
        return icon("M11 2h2v10l3-3 1.4 1.4L12 15.8 6.6 10.4 8 9l3 3z M4 18h16v2H4z");
    }

    public static Group tournamentHistoryIcon() {
        return icon("M4 4h16v2H4z M4 9h16v2H4z M4 14h16v2H4z M4 19h10v2H4z");
    }

    public static Group resultsIcon() {
        return icon("M4 20h4V10H4z M10 20h4V4h-4z M16 20h4v-7h-4z");
    }

    public static Group graphsIcon() {
        return icon("M3 3h2v16h16v2H3z M7 14l4-4 3 3 5-6 1.5 1.3-6.4 7.5-3.1-3.1-2.6 2.7z");
    }

    public static Group filtersIcon() {
        return icon("M3 4h18l-7 8v6l-4 2v-8z");
    }

    public static Group hhVerificationIcon() {
        return icon("M12 2l8 3v6c0 5-3.5 9.3-8 11-4.5-1.7-8-6-8-11V5z M10.5 15.5l-3.5-3.5 1.4-1.4 2.1 2.1 4.6-4.6 1.4 1.4z");
    }

    public static Group userGuideIcon() {
        return icon("M5 2h10l4 4v16H5z M8 9h8v2H8z M8 13h8v2H8z M8 17h5v2H8z");
    }

    public static Group infoIcon() {
        return icon("M12 2a10 10 0 1 0 0.01 0z M11 10h2v7h-2z M11 6h2v2h-2z");
    }

    public static Group nitroIcon() {
        return icon("M13 2L4 14h7l-1 8 9-12h-7z");
    }

    static Group icon(String content) {
        SVGPath path = new SVGPath();
        path.setContent(content);
        path.setFillRule(FillRule.EVEN_ODD);
        path.setFill(Color.WHITE);
        path.getStyleClass().add("svg-icon-path");
        Group group = new Group(path);
        group.getStyleClass().add("svg-icon");
        return group;
    }
}
