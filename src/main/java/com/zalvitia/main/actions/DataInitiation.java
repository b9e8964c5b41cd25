/*
 * Action with no fields, so dispatching it carries only its type.
 */
package com.zalvitia.main.actions;

import com.zalvitia.flow.Action;

public record DataInitiation() implements Action {
}
