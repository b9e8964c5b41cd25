package com.zalvitia.login.actions;

import com.zalvitia.flow.Action;

/**
 * Actions after which the login saga looks at the login state.
 */
public interface LoginAction extends Action {
}
