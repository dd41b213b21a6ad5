/*
 * Gives names to the EGL values the gl helpers hand to EglCore.
 */
package gl.types

import android.opengl.EGL14

/**
 * The EGL values the surfaces ask for.
 */
object EglConstants {

  /**
   * Used with EglCore.querySurface; width and height come back in pixels.
   */
  fun widthAttribute(): Int = EGL14.EGL_WIDTH

  fun heightAttribute(): Int = EGL14.EGL_HEIGHT

  /** The handle a released surface falls back to. */
  fun noSurface(): EglSurfaceHandle = EglSurfaceHandle(EGL14.EGL_NO_SURFACE)
}
