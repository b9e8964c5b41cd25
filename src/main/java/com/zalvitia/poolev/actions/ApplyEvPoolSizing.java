/*
 * Field-less action whose meaning comes only from its type.
 */
package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;

public record ApplyEvPoolSizing() implements Action {}
