package com.pelrofen.zdao.view;

/**
 * The footer of card lists: loading, "tap to try again", and "the end" between two lines (the same
 * views as LoadMoreView2).
 */
public class ListLoadMoreView extends LoadMoreView2 {
}
