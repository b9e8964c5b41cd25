/*
 * Field-less action, so dispatching it is itself the whole signal.
 */
package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;

public record ApplyAllEVPoolSizing() implements Action {}
