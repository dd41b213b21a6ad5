/*
 * Holds one EGL surface handle and delegates size queries, current checks and release to the
 * shared EglCore.
 */
package gl.egl.surface

import gl.core.EglCore
import gl.types.EglConstants
import gl.types.EglSurfaceHandle

open class EglSurfaceBase(private var eglCore: EglCore, private var eglSurface: EglSurfaceHandle) {

  /**
   * -1 means unknown; while a cached value is negative, each read queries eglCore afresh.
   */
  private var cachedWidth: Int = -1
  private var cachedHeight: Int = -1

  val width: Int
    get() {
      var width = cachedWidth
      if (width < 0) {
        width = eglCore.querySurface(eglSurface, EglConstants.widthAttribute())
      }
      return width
    }

  val height: Int
    get() {
      var height = cachedHeight
      if (height < 0) {
        height = eglCore.querySurface(eglSurface, EglConstants.heightAttribute())
      }
      return height
    }

  fun isCurrent(): Boolean {
    return eglCore.isCurrent(eglSurface)
  }

  fun makeCurrent() {
    eglCore.makeCurrent(eglSurface)
  }

  open fun release() {
    eglCore.releaseSurface(eglSurface)
    // After release the handle is replaced with the no-surface constant and the sizes go back to
    // unknown. Later width or height reads therefore query again instead of returning stale
    // values.
    eglSurface = EglConstants.noSurface()
    cachedWidth = -1
    cachedHeight = -1
  }
}
