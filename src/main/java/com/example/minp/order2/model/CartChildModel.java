/*
 * Holds four strings, Code, Name, ImgUrl and Type, with plain getters and setters. The set matches
 * CartListModel.DataBean.PackageInfoListBean field for field, though neither type refers to the
 * other.
 */
package com.example.minp.order2.model;

public class CartChildModel {

    private String Code;
    private String Name;
    private String ImgUrl;
    private String Type;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }
}
