package com.pelrofen.zdao.view;

/**
 * The plain list footer: loading, "tap to try again", "no more data" (the same views as LoadMoreView).
 */
public class CommonLoadMoreView extends LoadMoreView {
}
