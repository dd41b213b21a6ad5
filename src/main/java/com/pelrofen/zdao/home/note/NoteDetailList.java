/*
 * Gson-mapped wrapper holding the list found under "remark_list", whose entries are NoteDetail
 * objects carrying an id, comment text and comment time.
 */
package com.pelrofen.zdao.home.note;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NoteDetailList implements Serializable {
    @SerializedName("remark_list")
    private List<NoteDetail> noteDetailList;

    public List<NoteDetail> getNoteDetailList() {
        return noteDetailList;
    }

    public static class NoteDetail {
        @SerializedName("id")
        private String noteId;

        @SerializedName("comment")
        private String comment;

        @SerializedName("comment_time")
        private long commentTime;

        /**
         * Lets callers build a detail directly with the same three values that Gson otherwise
         * fills from "id", "comment" and "comment_time".
         */
        public NoteDetail(String noteId, String comment, long commentTime) {
            this.noteId = noteId;
            this.comment = comment;
            this.commentTime = commentTime;
        }

        public String getComment() {
            return comment;
        }

        public long getCommentTime() {
            return commentTime;
        }

        public String getNoteId() {
            return noteId;
        }
    }
}
