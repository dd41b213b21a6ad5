package com.pelrofen.zdao.rongim;

/**
 * The playback listener under the name the phrase screens use; it is an AudioPlayListener.
 */
public interface AudioPlayCallback extends AudioPlayListener {
}
