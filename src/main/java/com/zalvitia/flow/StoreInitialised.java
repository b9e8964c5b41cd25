/*
 * Action without data that the Store uses as the action of its first, seeded StateChange.
 */
package com.zalvitia.flow;

public record StoreInitialised() implements Action {
}
