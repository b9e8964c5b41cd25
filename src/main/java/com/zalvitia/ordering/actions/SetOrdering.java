/*
 * Action carrying the order to apply to the games list.
 */
package com.zalvitia.ordering.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.ordering.data.GamesOrder;

public record SetOrdering(GamesOrder gamesOrder) implements Action {
}
