package com.zalvitia.ggpoker.actions;

import com.zalvitia.flow.Action;

public record StarredHandsImported() implements Action {
}
