/*
 * Serializable alarm setting with an id, a code, display text, an integer open flag and a count
 * kept as a string.
 */
package com.evreno.wulian.baidu.entity;

import java.io.Serializable;

public class MsgWarn implements Serializable{
	private static final long serialVersionUID = 1L;
	private String count;
	public  String getCount(){
		return count;
	}
	public void  setCount(String count){
		this.count=count;
	}
	private int Id;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	private String Code;
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	private String Text;
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	private int IsOpen;
	public int getIsOpen() {
		return IsOpen;
	}
	public void setIsOpen(int isOpen) {
		IsOpen = isOpen;
	}

	@Override
	public String toString() {
		// Joins code, text and open flag with '='. For Code "A", Text "B" and IsOpen 1 it returns
		// "[A=B=1]". Id and count are left out.
		return "["+Code+'='+Text+'='+IsOpen+"]";
	}

}
