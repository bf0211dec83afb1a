/*
 * Models a nested reply: an id plus a result holding a string code, a message and a data block,
 * where the data block holds a count and a list of devices, and each device holds a string id, a
 * numeric bind id, a list of channels and a list of ap entries. Every class is a plain mutable
 * holder with getters and setters and no logic, so data only moves by setting and reading fields.
 * The nested types are non-static inner classes, so building one directly needs an enclosing
 * instance, as in outer.new DeviceModel().
 */
package com.lorreno.demo.model;

import java.util.List;

public class ApdListModel{

    private String id;
    private lcBaseBack result;


    public void setResult(lcBaseBack result) {
        this.result = result;
    }


    public void setId(String id) {
        this.id = id;
    }


    public lcBaseBack getResult() {
        return result;
    }

    public String getId() {
        return id;
    }

    /**
     * Carries the status code and message as strings next to the data block; nothing here reads or
     * checks the code.
     */
    public class lcBaseBack{

        private String code;
        private String msg;
        private AllList data;

        public void setData(AllList data) {
            this.data = data;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }


        public AllList getData() {
            return data;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public String getCode() {
            return code;
        }
    }
    public class AllList{

        /**
         * Stored apart from deviceList; no code here keeps it equal to the list size, and it is 0
         * until set.
         */
        private int count;
        private List<DeviceModel> deviceList;


        public void setCount(int count) {
            this.count = count;
        }

        public void setDeviceList(List<DeviceModel> deviceList) {
            this.deviceList = deviceList;
        }

        public int getCount() {
            return count;
        }

        public List<DeviceModel> getDeviceList() {
            return deviceList;
        }
    }
    public class DeviceModel{

        private String deviceId;
        /**
         * A primitive long, so it reads as 0 when never set rather than null.
         */
        private long bindId;
        private List<ChannelModel> channels;
        private List<ApdModel> apList;

        public void setBindId(long bindId) {
            this.bindId = bindId;
        }


        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setChannels(List<ChannelModel> channels) {
            this.channels = channels;
        }

        /**
         * Keeps the caller's list by reference, so later changes to that list show through
         * getAplist.
         */
        public void setAplist(List<ApdModel> apList) {
            this.apList = apList;
        }

        public long getBindId() {
            return bindId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public List<ChannelModel> getChannels() {
            return channels;
        }

        public List<ApdModel> getAplist() {
            return apList;
        }
    }
    public class ChannelModel{

        private String channelId;
        private String channelName;

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }
    }
    public class ApdModel{

        private String apId;
        private String apType;
        private String apName;

        public void setApType(String apType) {
            this.apType = apType;
        }

        public void setApName(String apName) {
            this.apName = apName;
        }

        public String getApId() {
            return apId;
        }

        public void setApId(String apId) {
            this.apId = apId;
        }

        public String getApType() {
            return apType;
        }

        public String getApName() {
            return apName;
        }
    }
}
