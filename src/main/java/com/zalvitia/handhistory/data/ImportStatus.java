package com.zalvitia.handhistory.data;

public enum ImportStatus {
    IDLING,
    IMPORTING
}
