package com.zalvitia.elements.svg;

import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

public class SVGPTLogo extends Group {

    private static final String LOGO_PATH = "M12 1C8 6 3 9 3 14a5 5 0 0 0 8 4l-1.5 5h5L13 18a5 5 0 0 0 8-4c0-5-5-8-9-13z";

    public SVGPTLogo() {
        getStyleClass().add("svg-pt-logo");
        Group logoIcon = icon();
        Text name = new Text("ZalviTia");
        name.getStyleClass().add("svg-pt-logo-text");
        name.setFill(Color.WHITE);
        name.setLayoutX(30);
        name.setLayoutY(18);
        getChildren().addAll(logoIcon, name);
    }

    public static Group icon() {
        return SVGIcons.icon(LOGO_PATH);
    }
}
