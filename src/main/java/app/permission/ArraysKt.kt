/*
 * Copies an array's elements, in order, into a new mutable ArrayList.
 */
package app.permission

fun <T> Array<out T>.toArrayList() : ArrayList<T> {
    val arrayList = ArrayList<T>()

    this.forEach {  arrayList.add(it) }

    return arrayList
}
