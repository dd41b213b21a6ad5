/*
 * Wraps an EGLSurface so that handles compare and hash by the surface they hold.
 */
package gl.types

import android.opengl.EGLSurface

/**
 * One EGL surface as the gl helpers pass it around: the native EGLSurface it wraps.
 */
class EglSurfaceHandle(val native: EGLSurface?) {

  /**
   * Two handles wrapping EGL_NO_SURFACE are equal, so EglConstants.noSurface() matches any
   * released handle.
   */
  override fun equals(other: Any?): Boolean = other is EglSurfaceHandle && other.native == native

  override fun hashCode(): Int = native?.hashCode() ?: 0
}
