/*
 * Read-only accessors a person row reads its values from; isAuth and isVip are flags, and the rest
 * are text or a list of tags.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import java.util.List;

/**
 * What a person row shows: avatar, name, job, company, last activity, badges and tags.
 */
public interface PersonInfo {
    String getAvatar();

    String getActive();

    boolean isAuth();

    String getCompanyName();

    String getJobName();

    String getName();

    boolean isVip();

    List<String> getTags();
}
