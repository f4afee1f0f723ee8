/*
 * Holds a result code, a description, a type string and a list of rows, each an instance of the
 * inner DetailDataSet class with id, status, title, memo, begin type and insert time.
 */
package com.bralatia.king.model.entity.solidification;

import com.bralatia.king.model.entity.BaseModel;

import java.util.ArrayList;

public class MyListDataSet extends BaseModel {

    private int ResultCode;
    /**
     * The field shares its name with the inner class: in type position the name means the class,
     * and in expressions here it means the field.
     */
    private ArrayList<DetailDataSet> DetailDataSet;
    private String Type;
    private String ResultDesc;

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public ArrayList<DetailDataSet> getDetailDataSet() {
        return DetailDataSet;
    }

    public void setDetailDataSet(ArrayList<DetailDataSet> detailDataSet) {
        DetailDataSet = detailDataSet;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getResultDesc() {
        return ResultDesc;
    }

    public void setResultDesc(String resultDesc) {
        ResultDesc = resultDesc;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing MyListDataSet, and its
     * constructor takes that outer instance implicitly; outside this class it is created as
     * outer.new DetailDataSet().
     */
    public class DetailDataSet {
        /**
         * These fields have no access modifier, so other classes in the solidification package can
         * read and write them directly without the setters.
         */
        String InsertDateTime;
        int DetailID;
        String Status;
        int BeginType;
        String Title;
        String StatusMemo;

        public int getDetailID() {
            return DetailID;
        }

        public void setDetailID(int detailID) {
            DetailID = detailID;
        }

        public String getInsertDateTime() {
            return InsertDateTime;
        }

        public void setInsertDateTime(String insertDateTime) {
            InsertDateTime = insertDateTime;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public int getBeginType() {
            return BeginType;
        }

        public void setBeginType(int beginType) {
            BeginType = beginType;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getStatusMemo() {
            return StatusMemo;
        }

        public void setStatusMemo(String statusMemo) {
            StatusMemo = statusMemo;
        }
    }

}
