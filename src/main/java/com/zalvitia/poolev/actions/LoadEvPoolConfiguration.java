/*
 * Action carrying one pool EV configuration to load.
 */
package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.poolev.data.EvPoolConfiguration;

public record LoadEvPoolConfiguration(EvPoolConfiguration configuration) implements Action {}
