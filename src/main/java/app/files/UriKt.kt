/*
 * Converts a file-scheme Uri to a File, throwing IllegalArgumentException when the scheme is not
 * file or the path is null.
 */
package app.files

import android.content.ContentResolver
import android.net.Uri
import java.io.File

fun Uri.toFile(): File {
    require(this.scheme == ContentResolver.SCHEME_FILE) { "Uri lacks 'file' scheme: $this" }
    val path = requireNotNull(this.path) { "Uri path is null: $this" }
    return File(path)
}
