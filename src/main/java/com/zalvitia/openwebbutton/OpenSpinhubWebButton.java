/*
 * Button that opens a web site. Its address is resolved once, in order: a system property, then an
 * environment variable, then a default.
 */
package com.zalvitia.openwebbutton;

import jakarta.inject.Inject;

public class OpenSpinhubWebButton extends OpenWebButton {

    private static final String SPINHUB_URL = setting("zalvitia.spinhub.url", "ZALVITIA_SPINHUB_URL", "https://spinhub.example");

    @Inject
    public OpenSpinhubWebButton() {
        super("SpinHub", SPINHUB_URL);
        setId("openSpinhubWebButton");
    }
}
