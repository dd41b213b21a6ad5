/*
 * The contract TextureHelper.bindAndRun relies on: bind before the work, unbind after it.
 */
package gl.core

/**
 * A GL object that is bound before use and unbound after it.
 */
interface Bindable {

  fun bind()

  fun unbind()
}
