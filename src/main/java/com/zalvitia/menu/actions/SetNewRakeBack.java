/*
 * Action carrying a new rake-back value as a double.
 */
package com.zalvitia.menu.actions;

import com.zalvitia.flow.Action;

public record SetNewRakeBack(double rakeBack) implements Action {
}
