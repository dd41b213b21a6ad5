package com.pelrofen.zdao.util;

import app.jsbridge.handler.EventListener;

/**
 * 空实现
 */
public class EmptyListener implements EventListener {

}
