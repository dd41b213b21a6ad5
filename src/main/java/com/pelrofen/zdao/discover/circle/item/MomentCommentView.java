/*
 * Bundles a view with the comment and moment it shows, so a handler can receive all three
 * together; the fields are public and can be reassigned.
 */
package com.pelrofen.zdao.discover.circle.item;

import android.view.View;

import com.pelrofen.zdao.db.entity.CircleComment;
import com.pelrofen.zdao.db.entity.CircleMoment;

/**
 * 对动态和对应的评论view的封装
 *
 */
public class MomentCommentView {
    public View view;
    public CircleComment comment;
    public CircleMoment moment;

    public MomentCommentView(View view, CircleComment comment, CircleMoment moment) {
        this.view = view;
        this.comment = comment;
        this.moment = moment;
    }
}
