/*
 * Gson-mapped pair of a note count ("remark_count") and one note detail ("remark_info"), read
 * through getters only, since the class has no setters.
 */
package com.pelrofen.zdao.home.note;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewestNoteEntity implements Serializable {
    @SerializedName("remark_count")
    private int noteCount;
    @SerializedName("remark_info")
    private NoteDetailList.NoteDetail noteInfo;

    public int getNoteCount() {
        return noteCount;
    }

    public NoteDetailList.NoteDetail getNoteInfo() {
        return noteInfo;
    }
}
