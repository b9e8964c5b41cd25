/*
 * Action carrying an effective rake value as a double.
 */
package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;

public record LoadEffectiveRake(double effRake) implements Action {}
