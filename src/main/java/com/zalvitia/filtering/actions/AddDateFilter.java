package com.zalvitia.filtering.actions;

import com.zalvitia.filtering.data.GameDateFilterType;
import com.zalvitia.flow.Action;

public record AddDateFilter(GameDateFilterType dateFilterType) implements Action {
}
