// Stand-in for the red-packet payment SDK's error-log entry.
package com.easemob.redpacketsdk.bean;

public class ErrorLogBean {
    public String type, url, time, message, requestId;

    @Override
    public String toString() {
        return time + " " + type + " " + url + " " + requestId + " " + message;
    }
}
