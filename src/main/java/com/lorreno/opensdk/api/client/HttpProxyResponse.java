/*
 * Holds one HTTP reply as strings (body, status code, raw header block and message) plus a session
 * id and a date pulled from the header and two cost counters. setRespHeader is where parsing
 * happens: it stores the raw header and scans it for the date and session fields, so getDate and
 * getSessionId return empty strings until it is called with a header holding them. String fields
 * start empty rather than null, and toString prints every field.
 */
package com.lorreno.opensdk.api.client;

import com.lorreno.opensdk.api.utils.LogUtil;

/**
 * HTTP通信结果输出
 */
public class HttpProxyResponse {

    private static final String TAG = "LCOpenApiClient_HttpProxyResponse";
    /**
     * 返回包体
     */
    private String resp_content = "";
    /**
     * 返回状态码
     */
    private String resp_code = "";
    /**
     * 返回包头
     */
    private String resp_header = "";
    /**
     * 返回包消息
     */
    private String resp_msg = "";

    /**
     * HTTP返回x-pcs-session-id 长连接ID
     */
    private String m_strSession = "";

    /**
     * HTTP返回x-pcs-date 时间戳
     */
    private String m_strDate = "";

    /**
     * HTTP时间统计 ssl耗时
     */
    private int m_iSslCost = 0;
    /**
     * HTTP时间统计 api耗时
     */
    private int m_iApiCost = 0;

    /**
     * 获取返回包体
     */
    public String getBody() {
        return resp_content;
    }

    /**
     * 获取返回状态码
     */
    public int getRespCode() {
        // Parses the stored string on each call; with the default empty code or any non-numeric
        // one, Integer.parseInt throws NumberFormatException, so setRespCode must be called with
        // digits first.
        return Integer.parseInt(resp_code);
    }

    /**
     * 获取返回包消息
     */
    public String getRespMsg() {
        return resp_msg;
    }

    /**
     * 设置返回包头，并从中解析时间戳和长连接ID
     */
    public void setRespHeader(String resp_header) {

        LogUtil.d(TAG + " rspHeader : " + resp_header);
        this.resp_header = resp_header;
        int istart;
        int iend;
        // Matching is case-sensitive and uses the first occurrence, so a header written as
        // X-Pcs-Date is not picked up.
        if (this.resp_header.contains("x-pcs-date: ")) {
            // 12 is the length of "x-pcs-date: ", so istart lands on the value, which runs to the
            // next CRLF; for "x-pcs-date: 123\r\n" the date becomes "123". Each matched line must
            // end in CRLF, since a missing one makes iend -1 and substring throws.
            istart = this.resp_header.indexOf("x-pcs-date: ") + 12;
            iend = this.resp_header.indexOf("\r\n", istart);
            m_strDate = this.resp_header.substring(istart, iend);
        }
        // x-hs-date is read only as a fallback when x-pcs-date gave nothing; m_strDate is not
        // cleared beforehand, so a date from an earlier call stays and also blocks this fallback.
        if (m_strDate.length() <= 0) {
            if (this.resp_header.contains("x-hs-date: ")) {
                // 11 is the length of "x-hs-date: ".
                istart = this.resp_header.indexOf("x-hs-date: ") + 11;
                iend = this.resp_header.indexOf("\r\n", istart);
                m_strDate = this.resp_header.substring(istart, iend);
            }
        }
        if (this.resp_header.contains("x-pcs-session-id: ")) {
            // 18 is the length of "x-pcs-session-id: "; an absent field leaves the previous
            // session id in place.
            istart = this.resp_header.indexOf("x-pcs-session-id: ") + 18;
            iend = this.resp_header.indexOf("\r\n", istart);
            m_strSession = this.resp_header.substring(istart, iend);
        }
    }

    /**
     * 设置返回包体
     */
    public void setRespContent(String resp_content) {
        this.resp_content = resp_content;
    }

    /**
     * 设置返回状态码
     */
    public void setRespCode(String resp_code) {
        this.resp_code = resp_code;
    }

    /**
     * 设置返回包消息
     */
    public void setRespMsg(String resp_msg) {
        this.resp_msg = resp_msg;
    }

    /**
     * 获取HTTP返回x-pcs-session-id 长连接ID
     */
    public String getSessionId() {
        return m_strSession;
    }

    /**
     * 获取HTTP返回x-pcs-date 时间戳
     */
    public String getDate() {
        return m_strDate;
    }

    /**
     * 获取HTTP时间统计 ssl耗时
     */
    public int getSslCost() {
        return m_iSslCost;
    }

    /**
     * 获取HTTP时间统计 api耗时
     */
    public int getApiCost() {
        return m_iApiCost;
    }

    /**
     * 设置HTTP时间统计 ssl耗时
     */
    public void setSslCost(int iSslCost) {
        // The cost values are only stored here; nothing in this class measures them.
        m_iSslCost = iSslCost;
    }

    /**
     * 设置HTTP时间统计 api耗时
     */
    public void setApiCost(int iApiCost) {
        m_iApiCost = iApiCost;
    }

    @Override
    public String toString() {
        // Includes the full body and raw header block, so the output can be long.
        final StringBuilder sb = new StringBuilder("HttpUrlConnectProxyResponse_inside{");
        sb.append("resp_content='").append(resp_content).append('\'');
        sb.append(", resp_code='").append(resp_code).append('\'');
        sb.append(", resp_header='").append(resp_header).append('\'');
        sb.append(", resp_msg='").append(resp_msg).append('\'');
        sb.append(", m_strSession='").append(m_strSession).append('\'');
        sb.append(", m_strDate='").append(m_strDate).append('\'');
        sb.append(", m_iSslCost=").append(m_iSslCost);
        sb.append(", m_iApiCost=").append(m_iApiCost);
        sb.append('}');
        return sb.toString();
    }
}
