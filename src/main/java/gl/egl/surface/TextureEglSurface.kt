/*
 * Creates an EGL window surface from a SurfaceTexture through EglCore and, on release, also frees
 * a Surface it owns.
 */
package gl.egl.surface

import android.graphics.SurfaceTexture
import android.view.Surface
import gl.core.EglCore

open class TextureEglSurface(eglCore: EglCore, surfaceTexture: SurfaceTexture) :
  BaseEglWindowSurface(eglCore, eglCore.createWindowSurface(surfaceTexture)) {

  private var surface: Surface? = null
  private var ownsSurface = false

  override fun release() {
    // The EGL surface is released first; the Surface is released only when ownsSurface is true.
    super.release()

    if (ownsSurface) {
      surface?.release()
      surface = null
    }
  }
}
