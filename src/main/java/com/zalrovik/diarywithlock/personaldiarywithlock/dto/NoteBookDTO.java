/*
 * Plain mutable holder for one notebook's values: an integer ID, name, color, password and a count
 * of notes; each getter returns what its setter last stored, with no checks or conversion.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.dto;

public class NoteBookDTO {
    private int noteBookID;
    private String noteBookName;
    private String noteBookColor;
    private String noteBookPassword;
    /**
     * Stored as given to setNotesCount and never computed from any notes here, so it stays 0 until
     * it is set.
     */
    private int notesCount;

    public int getNoteBookID() {
        return noteBookID;
    }

    public void setNoteBookID(int noteBookID) {
        this.noteBookID = noteBookID;
    }

    public String getNoteBookName() {
        return noteBookName;
    }

    public void setNoteBookName(String noteBookName) {
        this.noteBookName = noteBookName;
    }

    public String getNoteBookColor() {
        return noteBookColor;
    }

    public void setNoteBookColor(String noteBookColor) {
        this.noteBookColor = noteBookColor;
    }

    public String getNoteBookPassword() {
        return noteBookPassword;
    }

    public void setNoteBookPassword(String noteBookPassword) {
        this.noteBookPassword = noteBookPassword;
    }

    public int getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }
}
