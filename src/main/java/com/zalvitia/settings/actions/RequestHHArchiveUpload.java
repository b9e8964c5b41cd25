/*
 * Carries a password and an archive file as an Action, with two flags that the shorter
 * constructors set to false when omitted.
 */
package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

import java.io.File;

public record RequestHHArchiveUpload(String password, File archiveToUpload, boolean isDatFile, boolean isAuditFile) implements Action {
    public RequestHHArchiveUpload(String password, File archiveToUpload) {
        this(password, archiveToUpload, false, false);
    }

    public RequestHHArchiveUpload(String password, File archiveToUpload, boolean isDatFile) {
        this(password, archiveToUpload, isDatFile, false);
    }
}
