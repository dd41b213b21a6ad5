/*
 * Empty implementation of UploadCallBack, with no members to override.
 */
package com.pelrofen.zdao.image;

public class DefaultUploadCallBack implements UploadCallBack {
}
