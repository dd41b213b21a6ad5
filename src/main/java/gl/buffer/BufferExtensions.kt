/*
 * Lets any NIO Buffer be disposed, acting only if it also implements Disposable.
 */
package gl.buffer

import java.nio.Buffer

fun Buffer.dispose() {
  if (this is Disposable) {
    // The member Disposable.dispose wins over this extension, so this does not recurse.
    dispose()
  }
}
