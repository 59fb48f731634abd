/*
 * Holds the customer list reply: Data wraps CustomerList, whose entries carry an int id, contact
 * fields and a remark. Every member is getter-only. No flag marks the default user: only the
 * Remark text does, and nothing here ensures that exactly one entry carries it.
 */
package com.example.minp.order2.model;

import java.util.List;

/**
 * 用户信息列表：Data.CustomerList。Remark 为 "Default" 的是默认用户。
 */
public class UserInfoListModel {

    private String Msg;
    private int Status;
    private DataBean Data;

    public int getStatus() {
        return Status;
    }

    public String getMsg() {
        return Msg;
    }

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {

        private List<CustomerListBean> CustomerList;

        public List<CustomerListBean> getCustomerList() {
            return CustomerList;
        }

        public static class CustomerListBean {

            /**
             * An int, the same type as CustomerId in the order models.
             */
            private int Id;
            private String Name;
            private String PhoneNumber;
            private String CompanyName;
            private String Remark;

            public int getId() {
                return Id;
            }

            public String getName() {
                return Name;
            }

            public String getPhoneNumber() {
                return PhoneNumber;
            }

            public String getCompanyName() {
                return CompanyName;
            }

            public String getRemark() {
                return Remark;
            }
        }
    }
}
