/*
 * Marker interface with no methods, implemented by DefaultUploadCallBack.
 */
package com.pelrofen.zdao.image;

public interface UploadCallBack {
}
