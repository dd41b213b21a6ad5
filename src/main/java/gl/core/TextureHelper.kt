/*
 * Brackets GL work with bind and unbind.
 */
package gl.core

/**
 * Runs GL work with an object bound, and unbinds it afterwards even when the work throws.
 */
object TextureHelper {

  fun bindAndRun(bindable: Bindable, block: () -> Unit) {
    // bind sits outside the try, so if bind throws, unbind is not called.
    bindable.bind()
    try {
      block()
    } finally {
      bindable.unbind()
    }
  }
}
