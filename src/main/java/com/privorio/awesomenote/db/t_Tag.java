package com.privorio.awesomenote.db;

/**
 * Tag row (table taglist). idx is the tag id that notes keep, five-digit padded, in tagids as
 * "00001|name"; noteCount is the number of notes carrying the tag.
 */
public class t_Tag
{
	int  idx;
	String name;
	int  noteCount;

	public t_Tag(){
	}

	public int getIdx() {
		return idx;
	}
	public String getName() {
		return name;
	}
	public int getNoteCount() {
		return noteCount;
	}
	public void setIdx(int idx) {
		this.idx = idx;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNoteCount(int noteCount) {
		this.noteCount = noteCount;
	}
}
