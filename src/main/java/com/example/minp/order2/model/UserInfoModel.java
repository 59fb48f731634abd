/*
 * Holds a response made of an integer status, a text message and a nested user record with id,
 * phone number, name, company name and remark. It has no logic: each getter returns its field and
 * each setter overwrites it. Field names keep their leading capitals as written, and Remark is
 * typed Object, so it accepts a value of any type.
 */
package com.example.minp.order2.model;

public class UserInfoModel {

    private int Status;
    private String Msg;
    private DataBean Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Static nested record, so it can be created without an outer UserInfoModel instance.
     */
    public static class DataBean {

        private int Id;
        private String PhoneNumber;
        private String Name;
        private String CompanyName;
        private Object Remark;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String PhoneNumber) {
            this.PhoneNumber = PhoneNumber;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public Object getRemark() {
            return Remark;
        }

        public void setRemark(Object Remark) {
            this.Remark = Remark;
        }
    }
}
