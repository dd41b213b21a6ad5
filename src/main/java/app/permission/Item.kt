/*
 * Holds the title and explanation text shown for one permission in the explanation dialog list.
 */
package app.permission

data class Item(
        val title: String? = null,
        val content: String? = null
)
