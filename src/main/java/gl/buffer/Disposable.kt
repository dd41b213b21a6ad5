/*
 * Contract for objects that free their own resources when dispose is called.
 */
package gl.buffer

interface Disposable {

  fun dispose()
}
