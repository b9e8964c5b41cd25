/*
 * Action carrying the poker room used for the pool EV calculation.
 */
package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;
import com.jalviza.pokergamesparsers.data.PokerRoom;

public record CalculatePoolEv(PokerRoom room) implements Action {}
