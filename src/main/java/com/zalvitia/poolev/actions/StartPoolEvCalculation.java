/*
 * Field-less action whose type alone marks the request.
 */
package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;

public record StartPoolEvCalculation() implements Action {}
