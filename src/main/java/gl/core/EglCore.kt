/*
 * Sets up EGL on the default display in the constructor. It initializes the display, picks an
 * RGBA8888 config that can render GLES 2, and creates a GLES 2 context that may share objects with
 * sharedContext. Window surfaces from that config are wrapped in EglSurfaceHandle, then made
 * current, queried and destroyed through the same display and context. Any setup failure throws,
 * so a constructed instance has passed every check. After release, later calls go to
 * EGL_NO_DISPLAY.
 */
package gl.core

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import gl.types.EglSurfaceHandle

/**
 * The EGL display, config and GLES 2 context the surfaces are made and made current with.
 */
class EglCore @JvmOverloads constructor(sharedContext: EGLContext? = EGL14.EGL_NO_CONTEXT) {

  /**
   * Starts at the EGL "none" values so release can compare against them to tell whether anything
   * needs tearing down.
   */
  private var eglDisplay: EGLDisplay? = EGL14.EGL_NO_DISPLAY
  private var eglContext: EGLContext? = EGL14.EGL_NO_CONTEXT
  private var eglConfig: EGLConfig? = null

  init {
    eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    if (eglDisplay == null || eglDisplay == EGL14.EGL_NO_DISPLAY) {
      throw RuntimeException("unable to get EGL14 display")
    }
    val version = IntArray(2)
    // eglInitialize writes the major version into version[0] and the minor into version[1];
    // neither is used afterwards.
    if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
      eglDisplay = null
      throw RuntimeException("unable to initialize EGL14")
    }
    // A key/value list ended by EGL_NONE: 8 bits for each of the four channels, plus the GLES 2
    // renderable bit.
    val attributes = intArrayOf(
      EGL14.EGL_RED_SIZE, 8,
      EGL14.EGL_GREEN_SIZE, 8,
      EGL14.EGL_BLUE_SIZE, 8,
      EGL14.EGL_ALPHA_SIZE, 8,
      EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
      EGL14.EGL_NONE
    )
    // Only one config is asked for, so the first match in EGL's own ranking is taken.
    val configs = arrayOfNulls<EGLConfig>(1)
    val numConfigs = IntArray(1)
    // A call that succeeds but matches nothing leaves numConfigs[0] at 0, and that case throws
    // too.
    if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, configs.size, numConfigs, 0)
      || numConfigs[0] <= 0) {
      throw RuntimeException("unable to find an RGBA8888 ES2 EGL config")
    }
    eglConfig = configs[0]
    // Asks for client version 2 to match the ES2 bit in the chosen config.
    val contextAttributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
    // A null sharedContext means no sharing, the same as the default.
    eglContext = EGL14.eglCreateContext(
      eglDisplay, eglConfig, sharedContext ?: EGL14.EGL_NO_CONTEXT, contextAttributes, 0
    )
    // eglCreateContext reports failure by returning EGL_NO_CONTEXT rather than by throwing, so the
    // error is read back here.
    checkEglError("eglCreateContext")
  }

  /** Makes an EGL window surface for a Surface, SurfaceTexture or SurfaceHolder. */
  fun createWindowSurface(surface: Any): EglSurfaceHandle {
    val surfaceAttributes = intArrayOf(EGL14.EGL_NONE)
    // EGL14 accepts only Surface, SurfaceTexture or SurfaceHolder here, and throws for any other
    // type.
    val eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, surfaceAttributes, 0)
    checkEglError("eglCreateWindowSurface")
    if (eglSurface == null) {
      throw RuntimeException("surface was null")
    }
    return EglSurfaceHandle(eglSurface)
  }

  fun querySurface(eglSurface: EglSurfaceHandle, what: Int): Int {
    val value = IntArray(1)
    // Pass an attribute such as EglConstants.widthAttribute(). The call's result is not checked,
    // so a failed query returns the array's initial 0.
    EGL14.eglQuerySurface(eglDisplay, eglSurface.native, what, value, 0)
    return value[0]
  }

  fun isCurrent(eglSurface: EglSurfaceHandle): Boolean {
    // True only when this context, with this surface as draw surface, is current on the calling
    // thread; EGL keeps current state per thread.
    return eglContext == EGL14.eglGetCurrentContext()
      && eglSurface.native == EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)
  }

  fun makeCurrent(eglSurface: EglSurfaceHandle) {
    // The same surface serves as both draw and read surface.
    if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface.native, eglSurface.native, eglContext)) {
      throw RuntimeException("eglMakeCurrent failed")
    }
  }

  fun releaseSurface(eglSurface: EglSurfaceHandle) {
    // This does not make the surface non-current first; EGL destroys a current surface only once
    // it stops being current.
    EGL14.eglDestroySurface(eglDisplay, eglSurface.native)
  }

  /** Lets go of the context and the display; surfaces must be released first. */
  fun release() {
    // A second call finds EGL_NO_DISPLAY and goes straight to the resets, so calling release twice
    // is harmless.
    if (eglDisplay != null && eglDisplay != EGL14.EGL_NO_DISPLAY) {
      // The context is unbound from this thread first, so eglDestroyContext frees it now rather
      // than when it stops being current.
      EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
      EGL14.eglDestroyContext(eglDisplay, eglContext)
      EGL14.eglReleaseThread()
      EGL14.eglTerminate(eglDisplay)
    }
    eglDisplay = EGL14.EGL_NO_DISPLAY
    eglContext = EGL14.EGL_NO_CONTEXT
    eglConfig = null
  }

  private fun checkEglError(operation: String) {
    // eglGetError returns and clears the calling thread's last error, so this must run right after
    // the call it checks.
    val error = EGL14.eglGetError()
    if (error != EGL14.EGL_SUCCESS) {
      throw RuntimeException("$operation: EGL error: 0x${Integer.toHexString(error)}")
    }
  }
}
