/*
 * Action naming the tab to switch to; the tab is fixed when the action is constructed.
 */
package com.zalvitia.menu.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.menu.data.Tabs;

public class ChangeTab implements Action {
    private final Tabs selectedTab;

    public ChangeTab(Tabs selectedTab) {
        this.selectedTab = selectedTab;
    }

    public Tabs getSelectedTab() {
        return selectedTab;
    }
}
