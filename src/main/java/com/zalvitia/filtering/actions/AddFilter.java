package com.zalvitia.filtering.actions;

import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.flow.Action;

public record AddFilter(GamesFilter gamesFilter) implements Action {
}
