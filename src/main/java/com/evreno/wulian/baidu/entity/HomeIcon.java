/*
 * Serializable description of one home-screen tile. It holds integer colors for the background,
 * pressed, selected and text states, an icon-font string, body text, an optional DeviceOrder, and
 * identifier and offset strings. Because DeviceOrder is itself Serializable, serializing a
 * HomeIcon also writes its attached order.
 */
package com.evreno.wulian.baidu.entity;

import java.io.Serializable;

public class HomeIcon implements Serializable{
    private int typeID;  
    private int backColor;  
    private int textColor;  
    private String iconFont;  
    private String bodyText;  
    private int backPressColor;  
    private int backSelectColor;  
    /**
     * May stay null; toString then prints order=null.
     */
    private DeviceOrder order;  
    private String identifier;
    private String offset;
	
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
 
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
    
	public String getOffset() {
		return offset;
	}
	public void setOffset(String offset) {
		this.offset = offset;
	}
	
	public int getBackPressColor() {
		return backPressColor;
	}
	public void setBackPressColor(int backPressColor) {
		this.backPressColor = backPressColor;
	}
	public int getBackSelectColor() {
		return backSelectColor;
	}
	public void setBackSelectColor(int backSelectColor) {
		this.backSelectColor = backSelectColor;
	}
	public DeviceOrder getOrder() {
		return order;
	}
	public void setOrder(DeviceOrder order) {
		this.order = order;
	}
	
	public int getTypeID() {
        return typeID;
    }
    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }
    
    public int getBackColor() {
        return backColor;
    }
    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }
    
    public String getIconFont() {
        return iconFont;
    }
    public void setIconFont(String iconFont) {
        this.iconFont = iconFont;
    }
    
    public String getBodyText() {
        return bodyText;
    }
    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    /**
     * Checked on deserialization; changing this value makes data serialized before the change fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 3498529282020009178L;

	@Override
	public String toString() {
		// Includes the nested order through DeviceOrder.toString, so logging a tile also prints
		// every field of its command.
		return "HomeIcon [typeID=" + typeID + ", backColor=" + backColor
				+ ", textColor=" + textColor + ", iconFont=" + iconFont
				+ ", bodyText=" + bodyText + ", backPressColor="
				+ backPressColor + ", backSelectColor=" + backSelectColor
				+ ", order=" + order + ", identifier=" + identifier
				+ ", offset=" + offset + "]";
	}

    /**
     * A static accessor that only returns the constant above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
}
