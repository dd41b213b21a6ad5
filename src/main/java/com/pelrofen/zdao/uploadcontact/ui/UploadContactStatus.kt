/*
 * Upload progress states; the activity shows loading for Uploading and hides it for either
 * outcome.
 */
package com.pelrofen.zdao.uploadcontact.ui

enum class UploadContactStatus {
    Uploading,

    Success,

    Fail,
}
