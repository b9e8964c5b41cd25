/*
 * Button that opens a web site. The address comes from a system property if set, otherwise from an
 * environment variable, otherwise from a built-in default.
 */
package com.zalvitia.openwebbutton;

import jakarta.inject.Inject;

public class OpenPureGtoWebButton extends OpenWebButton {

    private static final String PURE_GTO_URL = setting("zalvitia.puregto.url", "ZALVITIA_PUREGTO_URL", "https://puregto.example");

    @Inject
    public OpenPureGtoWebButton() {
        super("PureGTO", PURE_GTO_URL);
        setId("openPureGtoWebButton");
    }
}
