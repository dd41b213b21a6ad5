package com.geetest.sdk;

/**
 * 空标记类
 */
public class EmptyPlaceholder {
}
