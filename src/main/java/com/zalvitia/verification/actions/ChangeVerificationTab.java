/*
 * Action pairing the verification tab to show with its poker room; VerificationWindow publishes
 * it.
 */
package com.zalvitia.verification.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.verification.data.VerificationTab;
import com.jalviza.pokergamesparsers.data.PokerRoom;

public record ChangeVerificationTab(VerificationTab tab, PokerRoom pokerRoom) implements Action {}
