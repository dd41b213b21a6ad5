package com.pelrofen.zdao.util

import g.h.a.l.b_2

abstract class ManagedBase : b_2() {
    /**
     * Left empty so subclasses need not implement it.
     */
    override fun a() {

    }
}
