/*
 * Action carrying the full buy-in chosen for pool EV.
 */
package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;
import com.jalviza.pokergamesparsers.data.FullBuyIn;

public record SelectFullBuyInForPoolEv(FullBuyIn fullBuyIn) implements Action {}
