/*
 * Gson-mapped answer of CompanyRepository.getFollowStatus, in which only the is_monitor key is
 * mapped.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether the user follows a company's updates (monitors it, is_monitor of the company's user tag
 * data): status 1 means followed, anything else not.
 */
public class CompanyFollowEntity implements Serializable {
    /**
     * Defaults to 0, meaning not followed, when the key is absent.
     */
    @SerializedName("is_monitor")
    private int status;

    public int getStatus() {
        return status;
    }
}
