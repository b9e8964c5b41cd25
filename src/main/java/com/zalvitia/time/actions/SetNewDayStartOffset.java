/*
 * Action carrying a new day start offset value through the dispatcher.
 */
package com.zalvitia.time.actions;

import com.zalvitia.flow.Action;

public record SetNewDayStartOffset(int newOffset) implements Action {
}
