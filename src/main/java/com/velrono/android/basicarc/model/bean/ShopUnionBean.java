package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A shop of the cashback union list: its look (icon, logo, colour, pop-up images and texts for the
 * on and off state), whether the user joined its union and how often it is visited.
 */
public class ShopUnionBean implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String logoUrl;
    private String color;
    private int isUnion;
    private int isSupprotUnion;
    private int isOften;
    private int order;
    private int posType;
    private long visitTime;
    private String bigImgurlOn;
    private String bigImgurlOff;
    private String text1On;
    private String text1Off;
    private String text2On;
    private String text2Off;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getIsUnion() {
        return isUnion;
    }

    public void setIsUnion(int isUnion) {
        this.isUnion = isUnion;
    }

    public int getIsSupprotUnion() {
        return isSupprotUnion;
    }

    public void setIsSupprotUnion(int isSupprotUnion) {
        this.isSupprotUnion = isSupprotUnion;
    }

    public int getIsOften() {
        return isOften;
    }

    public void setIsOften(int isOften) {
        this.isOften = isOften;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getPosType() {
        return posType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    public String getBigImgurlOn() {
        return bigImgurlOn;
    }

    public void setBigImgurlOn(String bigImgurlOn) {
        this.bigImgurlOn = bigImgurlOn;
    }

    public String getBigImgurlOff() {
        return bigImgurlOff;
    }

    public void setBigImgurlOff(String bigImgurlOff) {
        this.bigImgurlOff = bigImgurlOff;
    }

    public String getText1On() {
        return text1On;
    }

    public void setText1On(String text1On) {
        this.text1On = text1On;
    }

    public String getText1Off() {
        return text1Off;
    }

    public void setText1Off(String text1Off) {
        this.text1Off = text1Off;
    }

    public String getText2On() {
        return text2On;
    }

    public void setText2On(String text2On) {
        this.text2On = text2On;
    }

    public String getText2Off() {
        return text2Off;
    }

    public void setText2Off(String text2Off) {
        this.text2Off = text2Off;
    }
}
