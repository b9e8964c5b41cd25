package com.zalvitia.filtering.actions;

import com.zalvitia.filtering.data.GameUsernameFilterValue;
import com.zalvitia.flow.Action;
import com.jalviza.pokergamesparsers.data.FullBuyIn;

import java.util.List;

public record FilterValuesLoaded(List<FullBuyIn> buyIns, List<GameUsernameFilterValue> usernames) implements Action {
}
