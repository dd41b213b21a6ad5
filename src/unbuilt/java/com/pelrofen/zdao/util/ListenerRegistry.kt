/*
 * register stores a new ListenerImpl through ListenerHost.instance.setListener and writes the
 * result back to that shared field. ListenerImpl holds Factory.listener in a private field.
 */
package com.pelrofen.zdao.util

import com.pelrofen.zdao.util.ListenerSupport.Factory
import com.pelrofen.zdao.util.ListenerSupport.Listener
import com.pelrofen.zdao.util.ListenerSupport.ListenerHost

class ListenerRegistry {
    class ListenerImpl : Listener {
        private var delegate = Factory.listener
    }

    companion object {
        fun register() {
            // 将ListenerImpl写入全局配置
            ListenerHost.instance = ListenerHost.instance.setListener(ListenerImpl())
        }
    }
}
