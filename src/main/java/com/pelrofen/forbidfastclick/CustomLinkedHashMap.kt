/*
 * A bounded least-recently-used map built on the access order of LinkedHashMap.
 */
package com.pelrofen.forbidfastclick

/**
 * A map that keeps the most recently used entries: reads and writes move an entry to the end, and
 * once it holds more than [maxEntries] the least recently used entry is dropped. It bounds the click
 * times FastClickGuard keeps per calling line.
 */
class CustomLinkedHashMap<K, V>(private val maxEntries: Int = 100) :
    LinkedHashMap<K, V>(16, 0.75f, true) {

    /**
     * This runs after each insert. With maxEntries 2, putting a and b, reading a, and then putting
     * c drops b.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean {
        return size > maxEntries
    }
}
