/*
 * Static sink for errors that end a subscription: it logs the throwable at error level and does
 * nothing else.
 */
package com.zalvitia.flow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KillHandler {
    private static final Logger LOG = LoggerFactory.getLogger(KillHandler.class);

    private KillHandler() {
    }

    public static void handleException(Throwable throwable) {
        LOG.error("Subscription terminated by an error", throwable);
    }
}
