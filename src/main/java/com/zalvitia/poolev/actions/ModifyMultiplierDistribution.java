/*
 * Action carrying an updated multiplier configuration to apply.
 */
package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.poolev.data.MultiplierConfiguration;

public record ModifyMultiplierDistribution(MultiplierConfiguration configuration) implements Action {}
