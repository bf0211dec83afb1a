// Stand-in for the camera platform's channel record (one camera channel of a device).
package com.lorreno.demo.business.entity;

public class ChannelInfo {
    public String deviceId;
    public String channelId;
    public String name;

    @Override
    public String toString() {
        return name + " (" + deviceId + ")";
    }
}
