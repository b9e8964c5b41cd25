package com.zalvitia.filtering.actions;

import com.zalvitia.filtering.filters.GameFilterID;
import com.zalvitia.flow.Action;

public record RemoveFilter(GameFilterID filterId) implements Action {
}
