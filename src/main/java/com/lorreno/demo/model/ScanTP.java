/*
 * Plain holder of four string fields with one getter and setter each; nothing validates or links
 * them, and a field that is never set stays null.
 */
package com.lorreno.demo.model;

public class ScanTP {

    /**
     * 设备类型
     */
    private String DT;
    /**
     * 配网码
     */
    private String NC;
    /**
     * 设备安全码
     */
    private String SC;
    /**
     * 设备序列号
     */
    private String SN;

    public String getSN() {
        return SN;
    }

    /**
     * The parameter names spell out each value, while the accessor names keep the short field
     * names.
     */
    public void setSN(String serialNumber) {
        this.SN = serialNumber;
    }

    public String getDT() {
        return DT;
    }

    public void setDT(String deviceType) {
        this.DT = deviceType;
    }

    public String getSC() {
        return SC;
    }

    public void setSC(String securityCode) {
        this.SC = securityCode;
    }

    public String getNC() {
        return NC;
    }

    public void setNC(String networkCode) {
        this.NC = networkCode;
    }
}
