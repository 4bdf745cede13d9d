/*
 * Plain mutable holder for one note: its own ID, the ID of the notebook it belongs to, a type,
 * name, data, color code, a path, and created and notify dates kept as strings. Each getter
 * returns what its setter last stored, with no parsing or validation, and fields stay null or 0
 * until set.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.dto;

public class NotesDTO {
    /**
     * Kept as text, and no format is checked here, so every writer and reader must agree on one.
     */
    private String notifyDate;
    /**
     * Links the note to a notebook through the same kind of integer ID that NoteBookDTO holds.
     */
    private int noteBookID;
    private String noteColorCode;
    private String notesType,notesName,notesData,createdDate;
    private int notesID;

    public String getNotesPath() {
        return notesPath;
    }

    public void setNotesPath(String notesPath) {
        this.notesPath = notesPath;
    }

    private String notesPath;

    public int getNotesID() {
        return notesID;
    }
    public void setNotesID(int notesID) {
        this.notesID = notesID;
    }
    public String getNotesType() {
        return notesType;
    }
    public void setNotesType(String notesType) {
        this.notesType = notesType;
    }
    public String getNotesName() {
        return notesName;
    }
    public void setNotesName(String notesName) {
        this.notesName = notesName;
    }
    public String getNotesData() {
        return notesData;
    }
    public void setNotesData(String notesData) {
        this.notesData = notesData;
    }
    public String getCreatedDate() {
        return createdDate;
    }
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
    public String getNotifyDate() {
        return notifyDate;
    }
    public void setNotifyDate(String notifyDate) {
        this.notifyDate = notifyDate;
    }
    public int getNoteBookID() {
        return noteBookID;
    }
    public void setNoteBookID(int noteBookID) {
        this.noteBookID = noteBookID;

    }
    public String getNoteColorCode() {
        return noteColorCode;
    }
    public void setNoteColorCode(String noteColorCode) {
        this.noteColorCode = noteColorCode;
    }

}
