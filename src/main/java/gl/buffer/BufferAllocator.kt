/*
 * Allocates direct, native-ordered NIO buffers, the layout OpenGL calls expect; the float variant
 * sizes its storage in bytes from a float count.
 */
package gl.buffer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

internal object BufferAllocator {

  @JvmStatic
  fun allocateDirectBuffer(size: Int): ByteBuffer {
    val buf = ByteBuffer.allocateDirect(size * 1)
    // Setting native order here also fixes the order of float views made later with asFloatBuffer.
    buf.order(ByteOrder.nativeOrder())
    buf.limit(buf.capacity())
    return buf
  }

  @JvmStatic
  fun allocateFloatBuffer(size: Int): FloatBuffer {
    // size counts floats: 3 floats give 12 bytes. Sizes above Int.MAX_VALUE / 4 overflow the
    // multiplication.
    val floatBuffer = allocateDirectBuffer(size * 4).asFloatBuffer()
    return floatBuffer
  }
}
