/*
 * Interprets the reply to a password change. It maps the "modify_ret" string to three outcomes:
 * "1" success, "2" wrong old password, "3" duplicate.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.CommonUtils;

public class ModifyPassword extends BaseResult {
    @SerializedName(value = "data")
    private ModifyPasswordData data;

    public ModifyPassword(int code, String msg) {
        super(code, msg);
    }

    /**
     * Each public check returns false when data is missing. Any value other than "1" to "3" makes
     * all three false, so callers need a fallback for that case.
     */
    public boolean hasModifySuccess() {
        return data != null ? data.isModifySuccess() : false;
    }

    public boolean isPasswordDuplicate() {
        return data != null ? data.isDuplicate() : false;
    }

    public boolean wrongOldPassword() {
        return data != null ? data.isWrongOldPassword() : false;
    }

    /**
     * The checks are package-private on a private class, so modifyRet is read only through the
     * three public methods above.
     */
    private static class ModifyPasswordData {
        @SerializedName(value = "modify_ret")
        private String modifyRet;

        boolean isDuplicate() {
            return CommonUtils.isEqual(modifyRet, "3");
        }

        boolean isModifySuccess() {
            return CommonUtils.isEqual(modifyRet, "1");
        }

        boolean isWrongOldPassword() {
            return CommonUtils.isEqual(modifyRet, "2");
        }
    }
}
