/*
 * Plain action; the reducer returns login to RETRY_LOGIN, keeping email and token.
 */
package com.zalvitia.login.actions;

import com.zalvitia.flow.Action;

public record LoginFailed() implements Action {
}
