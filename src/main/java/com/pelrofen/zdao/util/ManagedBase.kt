/*
 * Gives SelectCallback subclasses an onCancel that does nothing, so they need not override it.
 */
package com.pelrofen.zdao.util

import com.huantansheng.easyphotos.callback.SelectCallback

abstract class ManagedBase : SelectCallback() {
    override fun onCancel() {

    }
}
