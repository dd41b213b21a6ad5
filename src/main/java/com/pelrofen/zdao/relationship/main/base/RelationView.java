/*
 * Callbacks a relation screen offers to stop loading and show an empty state.
 */
package com.pelrofen.zdao.relationship.main.base;

/**
 * 人脉View基类
 */
public interface RelationView {
    void hideLoading();
    void showEmpty();
}
