/*
 * Feeds Item entries to a list view, inflating item_permission for each row and filling its title
 * and content text views. Every row reports id 0. getView inflates a new view on each call rather
 * than reusing convertView.
 */
package app.permission

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

internal class PermissionAdapter(private val list: List<Item>) : BaseAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_permission, parent, false)

        // Both views must exist in item_permission, otherwise the !! throws NullPointerException.
        val title = view.findViewById<TextView>(R.id.title)!!
        val content = view.findViewById<TextView>(R.id.content)!!
        val item = list[position]
        title.text = item.title
        content.text = item.content

        return view
    }
}
