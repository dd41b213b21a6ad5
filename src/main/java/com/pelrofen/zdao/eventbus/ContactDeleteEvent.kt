package com.pelrofen.zdao.eventbus

/**
 * Description: 通讯录删除
 */
class ContactDeleteEvent
