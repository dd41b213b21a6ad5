/*
 * Three public, mutable string fields are set together by the constructor, so any receiver can
 * overwrite them after the event is posted.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The company a system message refers to; any field may be null.
 */
public class CompanyInfoEvent {
    public String companyId;
    public String companyName;
    public String companyUrl;

    public CompanyInfoEvent(String companyId, String companyName, String companyUrl) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyUrl = companyUrl;
    }
}
