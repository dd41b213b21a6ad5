/*
 * Turns a pending GL error into an exception that names the operation just before the check.
 */
package gl.core

import android.opengl.GLES20
import android.opengl.GLU

/**
 * GL error checks.
 */
object GlUtil {

  /**
   * Throws when GL reports an error after [operation]; the message names the operation and the
   * error.
   */
  fun checkError(operation: String) {
    val error = GLES20.glGetError()
    if (error != GLES20.GL_NO_ERROR) {
      // Only the first pending error flag is reported. When gluErrorString gives no text, the
      // message ends after the hex code.
      val message = "Error during $operation: glError 0x${Integer.toHexString(error)}: " +
        (GLU.gluErrorString(error) ?: "")
      throw RuntimeException(message)
    }
  }
}
