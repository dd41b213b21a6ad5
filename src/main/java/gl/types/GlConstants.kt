/*
 * Gives names to the GL parameters a texture is set up with, taken from GLES20 and GLES11Ext.
 */
package gl.types

import android.opengl.GLES11Ext
import android.opengl.GLES20

/**
 * The GL values a texture is made with: unit 0, an external (camera) texture target, nearest
 * minification, linear magnification and edge clamping.
 */
object GlConstants {

  fun defaultTextureUnit(): Int = GLES20.GL_TEXTURE0

  /**
   * A texture made for the external OES target must be bound to this target, not to GL_TEXTURE_2D.
   */
  fun defaultTextureTarget(): Int = GLES11Ext.GL_TEXTURE_EXTERNAL_OES

  fun textureMinFilter(): Int = GLES20.GL_TEXTURE_MIN_FILTER

  fun textureMagFilter(): Int = GLES20.GL_TEXTURE_MAG_FILTER

  /**
   * The filter values are returned as floats so they fit glTexParameterf.
   */
  fun minFilterValue(): Float = GLES20.GL_NEAREST.toFloat()

  fun magFilterValue(): Float = GLES20.GL_LINEAR.toFloat()

  fun textureWrapS(): Int = GLES20.GL_TEXTURE_WRAP_S

  fun textureWrapT(): Int = GLES20.GL_TEXTURE_WRAP_T

  fun wrapMode(): Int = GLES20.GL_CLAMP_TO_EDGE
}
