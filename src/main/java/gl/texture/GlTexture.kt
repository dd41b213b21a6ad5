/*
 * Wraps one OpenGL ES 2.0 texture name together with its texture unit and target. Construction
 * either adopts an existing id or generates a new one. Only a new texture gets min and mag filters
 * and S and T wrap modes. It also gets empty storage when width, height, format, internal format
 * and type are all given. bind and unbind switch the active unit and binding, and delete frees the
 * name. Every GL call here needs a GL context current on the calling thread.
 */
package gl.texture

import android.opengl.GLES20
import gl.core.Bindable
import gl.core.GlUtil
import gl.core.TextureHelper
import gl.types.GlConstants

class GlTexture private constructor(
  private val textureUnit: Int,
  private val target: Int,
  existingTextureId: Int?,
  private val width: Int?,
  private val height: Int?,
  private val format: Int?,
  internalFormat: Int?,
  private val type: Int?
) : Bindable {

  private val textureId: Int

  /**
   * Public entry point: the size, format and type fields are all null, so these textures get no
   * glTexImage2D storage from this path.
   */
  @JvmOverloads
  constructor(
    textureUnit: Int = GlConstants.defaultTextureUnit(),
    target: Int = GlConstants.defaultTextureTarget(),
    existingTextureId: Int? = null
  ) : this(textureUnit, target, existingTextureId, null, null, null, null, null)

  override fun bind() {
    // The unit is activated first because glBindTexture binds to whichever unit is currently
    // active.
    GLES20.glActiveTexture(textureUnit)
    GLES20.glBindTexture(target, textureId)
    GlUtil.checkError("bind")
  }

  override fun unbind() {
    GLES20.glBindTexture(target, 0);
    // Unbinding also leaves the default unit active rather than this texture's unit.
    GLES20.glActiveTexture(GlConstants.defaultTextureUnit());
    GlUtil.checkError("unbind");
  }

  init {
    // textureId must be assigned before bindAndRun(this) because bind() reads it. An adopted id is
    // used as-is and receives no parameters here.
    textureId = if (existingTextureId != null) {
      existingTextureId
    } else {
      val textureHandles = IntArray(1)
      GLES20.glGenTextures(1, textureHandles, 0)
      GlUtil.checkError("glGenTextures")
      textureHandles[0]
    }

    val newTexture = existingTextureId == null
    if (newTexture)
      TextureHelper.bindAndRun(this) {
        // Storage is allocated only when all five values are non-null; otherwise only parameters
        // are set.
        if (width != null && height != null && format != null && internalFormat != null && type != null) {
          // Level 0, border 0 and null pixels allocate storage whose contents stay undefined until
          // uploaded.
          GLES20.glTexImage2D(
            target,
            0,
            internalFormat,
            width,
            height,
            0,
            format,
            type,
            null
          )
        }

        // Apply the texture settings to the bound texture
        GLES20.glTexParameterf(
          target,
          GlConstants.textureMinFilter(),
          GlConstants.minFilterValue()
        )
        GLES20.glTexParameterf(
          target,
          GlConstants.textureMagFilter(),
          GlConstants.magFilterValue()
        )
        GLES20.glTexParameteri(
          target,
          GlConstants.textureWrapS(),
          GlConstants.wrapMode()
        )
        GLES20.glTexParameteri(
          target,
          GlConstants.textureWrapT(),
          GlConstants.wrapMode()
        )
        GlUtil.checkError("glTexParameter")
      }
  }

  fun getFormat(): Int? = format

  fun getHeight(): Int? = height

  fun getTextureId(): Int = textureId

  fun getTarget(): Int = target

  fun getType(): Int? = type

  fun getWidth(): Int? = width

  fun delete() {
    // Frees the GL texture name held in textureId.
    var handle = intArrayOf(textureId)
    GLES20.glDeleteTextures(1, handle, 0)
  }

}
