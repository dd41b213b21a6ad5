/*
 * Two final public fields are fixed at construction. The -1 for a missing search code is chosen by
 * the sender and is not checked here.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the company radar page closes: whether an upload was still showing, and the search
 * code the page was opened with (-1 when none was given).
 */
public class CompanySearchEvent {
    public final boolean uploading;
    public final int searchCode;

    public CompanySearchEvent(boolean uploading, int searchCode) {
        this.uploading = uploading;
        this.searchCode = searchCode;
    }
}
