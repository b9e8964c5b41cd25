/*
 * Enumerates the verification tab choices: NONE, LOCAL, and six values named after poker rooms.
 */
package com.zalvitia.verification.data;

public enum VerificationTab {
    NONE,
    LOCAL,
    GG_POKER,
    WINAMAX,
    IPOKER,
    UNIBET,
    POKER_STARS,
    BETCLIC,
}
