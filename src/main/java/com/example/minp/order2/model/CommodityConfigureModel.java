/*
 * Holds one commodity option as nine String and int fields, with getters and setters. It
 * implements Serializable, so an instance can travel in an Intent extra or a Bundle without extra
 * code.
 */
package com.example.minp.order2.model;

import java.io.Serializable;

/**
 * 商品配置信息
 */
public class CommodityConfigureModel implements Serializable {

    /**
     * With no serialVersionUID declared, Java derives one from the class shape. Adding or removing
     * fields therefore changes it, and previously serialized copies fail to read back.
     */
    private String Code;
    private String Name;
    private String Intro;
    private int ShortCode;
    private String MaterialNumber;
    private String ESType;
    /**
     * Price and PriceOpen are strings, so they keep their text form and need parsing for
     * arithmetic. ShortCode and Version are ints that read 0 when unset.
     */
    private String Price;
    private String PriceOpen;
    private int Version;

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

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String Intro) {
        this.Intro = Intro;
    }

    public int getShortCode() {
        return ShortCode;
    }

    public void setShortCode(int ShortCode) {
        this.ShortCode = ShortCode;
    }

    public String getMaterialNumber() {
        return MaterialNumber;
    }

    public void setMaterialNumber(String MaterialNumber) {
        this.MaterialNumber = MaterialNumber;
    }

    public String getESType() {
        return ESType;
    }

    public void setESType(String ESType) {
        this.ESType = ESType;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getPriceOpen() {
        return PriceOpen;
    }

    public void setPriceOpen(String PriceOpen) {
        this.PriceOpen = PriceOpen;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int Version) {
        this.Version = Version;
    }

}
