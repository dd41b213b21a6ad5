/*
 * Callback for a compression run: start, resulting file, or failure.
 */
package com.pelrofen.zdao.image.compress;

import java.io.File;

public interface CompressListener {
	void onStart();

	void onSuccess(File file);

	void onError(Throwable e);
}
