/*
 * Holds one contact entry for passing around as a Serializable: name, phone number, relation,
 * picture, user id, sort order and a free-text details field. The picture lives only in memory, so
 * after serialization a Family keeps its text and numbers but has a null bitmap.
 */
package com.evreno.wulian.baidu.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Family implements Serializable {
    private String family_name;
    /**
     * Package-private, so classes in this package can read the bitmap without the getter.
     * Bitmap is not Serializable, so the field is transient and comes back null after serialization.
     */
    transient Bitmap bitmap;
    private String family_phoneNum;
    private String family_relation;
    /**
     * Defaults to -1. An object made by the no-argument or four-argument constructor keeps -1
     * until setUserId is called.
     */
    private int userId = -1;
    /**
     * Defaults to 0 when it is not passed to the six-argument constructor.
     */
    private int sort;

    /**
     * Public as well as exposed through getDetails and setDetails, and no constructor sets it.
     */
    public String details;

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
    public String getFamily_relation() {
        return family_relation;
    }

    public void setFamily_relation(String family_relation) {
        this.family_relation = family_relation;
    }

    public Family() {
    }

    /**
     * Leaves userId at -1 and sort at 0.
     */
    public Family(Bitmap bitmap, String family_name,
    String family_phoneNum, String family_relation) {
        this.bitmap = bitmap;
        this.family_name = family_name;
        this.family_phoneNum = family_phoneNum;
        this.family_relation = family_relation;
    }

    /**
     * Same as the four-argument form, but also assigns userId and sort.
     */
    public Family(Bitmap bitmap, String family_name,
    String family_phoneNum, String family_relation,int userId,int sort) {
        this.bitmap = bitmap;
        this.family_name = family_name;
        this.family_phoneNum = family_phoneNum;
        this.family_relation = family_relation;
        this.userId=userId;
        this.sort=sort;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public String getFamily_name() {
        return family_name;
    }
    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }
    public String getFamily_phoneNum() {
        return family_phoneNum;
    }
    public void setFamily_phoneNum(String family_phoneNum) {
        this.family_phoneNum = family_phoneNum;
    }

}
