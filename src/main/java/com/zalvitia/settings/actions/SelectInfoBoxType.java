/*
 * Action carrying the info box layout picked in the settings window's combo box.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.settings.data.InfoBoxType;

public record SelectInfoBoxType(InfoBoxType infoBoxType) implements Action {}
