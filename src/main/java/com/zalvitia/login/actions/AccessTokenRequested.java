/*
 * Plain action with the email a token was requested for; sets REQUEST_ACCESS_TOKEN.
 */
package com.zalvitia.login.actions;

import com.zalvitia.flow.Action;

public record AccessTokenRequested(String email) implements Action {
}
