/*
 * Action with no fields, so only its type is meaningful when published.
 */
package com.zalvitia.main.actions;

import com.zalvitia.flow.Action;

public record ShowWindow() implements Action {
}
