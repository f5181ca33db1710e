/*
 * Serializable value holder for one recent-note entry. It is built either with all six values or
 * with the no-argument constructor's defaults, then read and changed through plain getters and
 * setters.
 */
package com.privorio.awesomenote.db;

import com.privorio.awesomenote.R;

import java.io.Serializable;

public class t_Recent_Data implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -5848292925680409012L;
	
	private int mNoteID = -1;				//사용자의 최근 메모 데이터의 인덱스 
	private int mNoteType = 0;				//사용자의 최근 메모 데이터의 타입
	private int mNoteImageId = R.drawable.list;			//사용자의 최근 메모 데이터를 표시 할 아이콘 ID(default는 list)
	private String mNoteText = "";			//사용자의 최근 메모 데이터의 데이터 내용
	private String mNoteDate = "";			//사용자의 최근 메모 데이터의 시간(Text)
	private int mEventOrgId = -1;
	
	//생성자
	public t_Recent_Data(int aNoteID, int aNoteType, int aNoteImageId, 
			String aNoteText, String aNoteDate, int aEventOrgId  ){
		mNoteID= aNoteID;
		mNoteType = aNoteType;
		mNoteImageId = aNoteImageId;
		mNoteText = aNoteText;
		mNoteDate = aNoteDate;
		mEventOrgId = aEventOrgId;
		
		return;
	}
	
	@Override
	public String toString(){
		
		// Joins all six fields with commas in declaration order; null texts print as "null".
		return "(" + mNoteID + "," + mNoteType + "," + mNoteImageId + "," + mNoteText + "," + mNoteDate + "," + mEventOrgId + ")";
	}
	
	/**
	 * Gives a type of -1, not the field's initial 0, because the full constructor overwrites every
	 * field.
	 */
	public t_Recent_Data(){
		this(-1, -1, R.drawable.list,"","",-1 );
	}
	
	//get 메소드
	public int getNoteID(){
		return this.mNoteID;
	}
	
	public int getNoteType(){
		return this.mNoteType;
	}
	
	public int getNoteImageId(){
		return this.mNoteImageId;
	}
	
	public String getNoteText(){
		return this.mNoteText;
	}
	
	public String getNoteDate(){
		return this.mNoteDate;
	}
	
	public int getEventOrgid(){
		return this.mEventOrgId;
	}
	//set 메소드
	public void setNoteID(int aNoteID){
		this.mNoteID = aNoteID;
	}
	
	public void setNoteType(int aNoteType){
		this.mNoteType = aNoteType;
	}
	
	public void setNoteImageId(int aNoteImageId){
		this.mNoteImageId = aNoteImageId;
	}
	
	public void setNoteText(String aNoteText){
		this.mNoteText = aNoteText;
	}
	
	public void setNoteDate(String aNoteDate){
		this.mNoteDate = aNoteDate;
	}
	
	public void setEventOrgId(int aEventOrgId){
		this.mEventOrgId = aEventOrgId;
	}
}
