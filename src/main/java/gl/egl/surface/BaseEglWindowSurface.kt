/*
 * Common base for EGL surfaces created on top of a native window.
 */
package gl.egl.surface

import gl.core.EglCore
import gl.types.EglSurfaceHandle

abstract class BaseEglWindowSurface(eglCore: EglCore, eglSurface: EglSurfaceHandle) : EglSurfaceBase(eglCore, eglSurface) {

}
