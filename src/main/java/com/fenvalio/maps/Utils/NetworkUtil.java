/*
 * Sends HTTP POST and GET requests over HttpURLConnection and returns each body through a
 * caller-owned StringBuffer or GwBytes holder. Failure is reported as false plus text in an error
 * buffer, and no exception is thrown to the caller. The three String overloads of
 * SendToServer_Post encode and decode UTF-8 and then delegate to the byte-to-byte POST, while the
 * two GET variants each run their own connection code. Every request sends strSessionId as its
 * Cookie header and, when HttpConfig.isSeCookie is set, overwrites it from the reply, so one
 * buffer passed to successive calls carries the session along. The _Thread wrappers run the same
 * calls on a worker thread and wait for it, and createFileBytes builds a multipart body that can
 * then be sent as a POST.
 */
package com.fenvalio.maps.Utils;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class NetworkUtil {
    /**
     * Status code most recently read by the byte-to-byte POST. It is static, so every call and
     * every thread shares it, and it is only used as a prefix on that method's error text.
     */
    private static int code;

    //data根据新参数，自动在service中添加上：http://IP:Port
    public static class HttpConfig{
        /**
         * Each send builds its URL from these fields without changing strUrl, so one config can
         * be reused for a second call.
         */
        public boolean isFullUrl = false; //false 根据新参数，自动在service中添加上：http://IP:Port，true使用完整url
        public String strIp = ""; //服务器ip
        public int iPort = 0; //服务器端口号
        public String strUrl = ""; //请求的路径
        /**
         * Both timeouts are milliseconds, as taken by setConnectTimeout and setReadTimeout, so the
         * defaults give ten seconds each.
         */
        public int iConnTimeOut = 10000;//连接超时
        public int iReadTimeOut = 10000;//读超时
        /**
         * Chunk size for both the request write loop and the response read buffer. With the
         * default 262144 bytes, a 600000-byte body goes out as 262144, 262144 and 75712 bytes,
         * with one progress message after each chunk.
         */
        public int count = 1024 * 256; //读写大小
        public Map<String,String> header = new HashMap<String, String>(); //请求头
        /**
         * Progress messages have what set to MSG_HTTP_READ or MSG_HTTP_WRITE, arg1 set to the
         * bytes moved so far and arg2 set to the total, and they are sent from whatever thread
         * runs the request.
         */
        public Handler handlerRead = null; //读进度，可以为空
        public Handler handlerWrite = null; //写进度，可以为空
        /**
         * createFileBytes writes this value between parts, so the Content-Type header of the
         * upload has to name the same boundary, for example one made by generateMultipartBoundary.
         */
        public String multipartBoundary = ""; //上传文件才需要，自定义boundary
        /**
         * When false, any Set-Cookie in the reply is ignored and strSessionId keeps what the
         * caller passed in.
         */
        public boolean isSeCookie = true; /*是否需要设置cookie*/
    }

    /**
     * Mutable holder that lets a method hand back a byte array through a parameter alongside its
     * boolean result; buf stays null until a call fills it.
     */
    public static class GwBytes {
        public byte[] buf = null;
    }

    /*
     * 发送数据到服务器(post)
     * return ：true 成功    false 失败
     * 传入出入地址、发送数据str、接收数据str、会话id、异常错误
     * */
    public static boolean SendToServer_Post(HttpConfig config, String strRequest, StringBuffer strResponse, StringBuffer strSessionId, StringBuffer strErr) {
        // Both output buffers are cleared first, so on failure strResponse is empty and strErr
        // holds only this call's error.
        strResponse.setLength(0);
        strErr.setLength(0);
        GwBytes bufRequest = new GwBytes();
        GwBytes bufResponse = new GwBytes();

        try {
            // The request text is encoded as UTF-8 to match the charset declared in the
            // Content-Type header, and the reply bytes are decoded the same way.
            bufRequest.buf = strRequest.getBytes("utf-8");
            if (!SendToServer_Post(config, bufRequest,bufResponse, strSessionId, strErr))
                return false;
            else{
                strResponse.append( new String(bufResponse.buf, "utf-8") );
                return true;
            }
        }catch (Exception e) {
            strErr.append(e.getMessage());
            return false;
        }
    }

    /**
     * Unlike the overloads around it, this one leaves bufResponse untouched on failure, so buf
     * keeps whatever it held before the call.
     */
    public static boolean SendToServer_Post(HttpConfig config, String strRequest, GwBytes bufResponse, StringBuffer strSessionId, StringBuffer strErr) {
        strErr.setLength(0);
        GwBytes bufRequest = new GwBytes();

        try {
            bufRequest.buf = strRequest.getBytes("utf-8");
            if (!SendToServer_Post(config, bufRequest,bufResponse, strSessionId, strErr))
                return false;
            else{
                return true;
            }
        }catch (Exception e) {
            strErr.append(e.getMessage());
            return false;
        }
    }

    /*
     * 发送数据到服务器(post)
     * return ：true 成功    false 失败
     * 传入出入地址、发送数据byte、接收数据str、会话id、异常错误
     * */
    public static boolean SendToServer_Post(HttpConfig config, GwBytes bufRequest, StringBuffer strResponse, StringBuffer strSessionId, StringBuffer strErr) {
        strErr.setLength(0);
        strResponse.setLength(0);
        GwBytes bufResponse = new GwBytes();

        try {
            if (!SendToServer_Post(config, bufRequest, bufResponse, strSessionId, strErr))
                return false;
            else{
                strResponse.append( new String(bufResponse.buf, "utf-8") );
                return true;
            }
        }catch (Exception e) {
            strErr.append(e.getMessage());
            return false;
        }
    }

    /*
     * 发送数据到服务器(post)
     * return ：true 成功    false 失败
     * 传入出入地址、发送数据byte、返回接收数据byte、会话id、异常错误
     * */
    public static boolean SendToServer_Post(HttpConfig config, GwBytes bufRequest, GwBytes bufResponse, StringBuffer strSessionId, StringBuffer strErr) {
        strErr.setLength(0);
        BufferedInputStream in;
        ByteArrayOutputStream byteArrayOutputStream;
        try {
            String strUrl = config.strUrl;
            if(!config.isFullUrl)
                strUrl = String.format("http://%s:%d", config.strIp, config.iPort) + config.strUrl;

            URL url = new URL(strUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(config.iConnTimeOut);
            httpURLConnection.setReadTimeout(config.iReadTimeOut);
            // 设置是否发送和接收数据
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            // 设置请求方式
            httpURLConnection.setRequestMethod("POST");

            //set sessionId
            httpURLConnection.setRequestProperty("Cookie", strSessionId.toString());
            // 取消缓存
            httpURLConnection.setUseCaches(false);

            httpURLConnection.setInstanceFollowRedirects(true);

            // 配置本次连接的Content-type，配置为application/x-www-form-urlencoded的意思是正文是urlencoded编码过的form参数
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

            // Headers are applied after the fixed Cookie and Content-Type properties. Because
            // setRequestProperty overwrites an existing key, an entry in config.header with either
            // name replaces the default value.
            setHeader(httpURLConnection, config.header);

            //发送
            try {
                // 取得輸出流
                DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                // 写入请求数据
                int dwSendCount = 0;
                // Writes the body in config.count sized slices so that a write progress message
                // can go out after each slice. An empty body skips the loop and sends no message.
                while(dwSendCount < bufRequest.buf.length){
                    int iCopyCount = bufRequest.buf.length - dwSendCount;
                    if(iCopyCount > config.count)
                        iCopyCount = config.count;

                    dataOutputStream.write(bufRequest.buf, dwSendCount, iCopyCount);
                    dwSendCount += iCopyCount;

                    if(config.handlerWrite != null){
                        Message messageProcess = new Message();
                        messageProcess.what = MSG_HTTP_WRITE;
                        messageProcess.arg1 = dwSendCount;
                        messageProcess.arg2 = bufRequest.buf.length;
                        config.handlerWrite.sendMessage(messageProcess);
                    }
                }

                dataOutputStream.flush();
                // Closing the output stream ends the request body before the response is requested
                // below.
                dataOutputStream.close();
            } catch (Exception e) {
                throw e;
            }
            // The status code is stored before getInputStream because that call throws for error
            // statuses such as 404 or 500. The outer catch then reports the stored code together
            // with the exception message.
            try {
                // 读取返回的输入流
                byte[] tmpbuf = new byte[config.count];
                //返回正确码
                code = httpURLConnection.getResponseCode();
                in = new BufferedInputStream( httpURLConnection.getInputStream() );
                byteArrayOutputStream = new ByteArrayOutputStream();
                int len, dwlen = 0;
                // Accumulates the whole body in memory. arg2 of each read message is
                // getContentLength, which is -1 when the server sends no length, for example with
                // chunked transfer.
                while (( len = in.read(tmpbuf) )  >= 0) {
                    byteArrayOutputStream.write(tmpbuf, 0, len);
                    dwlen += len;
                    if(config.handlerRead != null){
                        Message messageProcess = new Message();
                        messageProcess.what = MSG_HTTP_READ;
                        messageProcess.arg1 = dwlen;
                        messageProcess.arg2 = httpURLConnection.getContentLength();
                        config.handlerRead.sendMessage(messageProcess);
                    }
                }
                //关闭http in
                in.close();
                bufResponse.buf = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();

                // The cookie is taken only after the body has been read in full, so a failed read
                // leaves strSessionId as it was sent.
                if(config.isSeCookie)
                    setCookie(httpURLConnection, strSessionId);

                return true;
            } catch (Exception e) {
                throw e;
            }
        }catch (Exception e) {
            // A null exception message is replaced by a fixed timeout text; otherwise the stored
            // status code and two spaces are put before the message.
            if(e.getMessage() != null)
                strErr.append(code + "  " + e.getMessage());
            else
                strErr.append("连接超时");
            return false;
        }
    }

    /*
     * 发送数据到服务器(get)
     * return ：true 成功    false 失败
     * 传入出入地址、接收数据str、会话id、异常错误
     * */
    public static boolean SendToServer_Get(HttpConfig config, StringBuffer strResponse, StringBuffer strSessionId, StringBuffer strErr) {
        // Reads the body as UTF-8 text line by line and sends no progress messages. readLine drops
        // line terminators, so a reply "a\nb" arrives as "ab".
        BufferedReader reader;
        strResponse.setLength(0);
        strErr.setLength(0);
        try {
            //start connection
            String strUrl = config.strUrl;
            if(!config.isFullUrl)
                strUrl = String.format("http://%s:%d", config.strIp, config.iPort) + config.strUrl;

            URL url = new URL(strUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(config.iConnTimeOut);
            httpURLConnection.setReadTimeout(config.iReadTimeOut);
            // 设置是否接收数据
            httpURLConnection.setDoInput(true);

            // 设置请求方式
            httpURLConnection.setRequestMethod("GET");

            //set sessionId
            httpURLConnection.setRequestProperty("Cookie", strSessionId.toString());
            // 取消缓存
            httpURLConnection.setUseCaches(false);

            httpURLConnection.setInstanceFollowRedirects(true);

            // 配置本次连接的Content-type，配置为application/x-www-form-urlencoded的意思是正文是urlencoded编码过的form参数
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

            setHeader(httpURLConnection, config.header);

            // connect sends the GET without a body; getInputStream below would also connect
            // implicitly, so this call only makes that step explicit.
            httpURLConnection.connect();

            try {
                // 将返回的输入流转换成字符串
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "utf-8"));
                String lineString = "";
                while ((lineString = reader.readLine()) != null) {
                    strResponse.append(lineString);
                }
                //关闭http in
                reader.close();

                if(config.isSeCookie)
                    setCookie(httpURLConnection, strSessionId);

                return true;
            } catch (Exception e) {
                throw e;
            }
        }catch (Exception e) {
            // This GET neither stores nor reports a status code, because the static code field is
            // set only by the byte-to-byte POST.
            if(e.getMessage() != null)
                strErr.append(e.getMessage());
            else
                strErr.append("连接超时");
            return false;
        }
    }

    /*
     * 发送数据到服务器(get)
     * return ：true 成功    false 失败
     * 传入出入地址、接收数据byte、会话id、异常错误
     * */
    public static boolean SendToServer_Get(HttpConfig config, GwBytes bufResponse, StringBuffer strSessionId, StringBuffer strErr) {
        // Makes the same request as the text GET but collects raw bytes and sends read progress
        // messages. When an exception has no message, it reports e.toString() instead of the
        // timeout text.
        BufferedInputStream in;
        ByteArrayOutputStream byteArrayOutputStream;
        strErr.setLength(0);
        try {
            //start connection
            String strUrl = config.strUrl;
            if(!config.isFullUrl)
                strUrl = String.format("http://%s:%d", config.strIp, config.iPort) + config.strUrl;

            URL url = new URL(strUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(config.iConnTimeOut);
            httpURLConnection.setReadTimeout(config.iReadTimeOut);
            // 设置是否接收数据
            httpURLConnection.setDoInput(true);

            // 设置请求方式
            httpURLConnection.setRequestMethod("GET");

            //set sessionId
            httpURLConnection.setRequestProperty("Cookie", strSessionId.toString());
            // 取消缓存
            httpURLConnection.setUseCaches(false);

            httpURLConnection.setInstanceFollowRedirects(true);

            // 配置本次连接的Content-type，配置为application/x-www-form-urlencoded的意思是正文是urlencoded编码过的form参数
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

            setHeader(httpURLConnection, config.header);

            httpURLConnection.connect();

            try {
                byte[] tmpbuf = new byte[config.count];
                in = new BufferedInputStream( httpURLConnection.getInputStream() );
                byteArrayOutputStream = new ByteArrayOutputStream();
                int len,dwlen = 0;
                while (( len = in.read(tmpbuf) )  >= 0) {
                    byteArrayOutputStream.write(tmpbuf, 0, len);
                    dwlen += len;
                    if(config.handlerRead != null){
                        Message messageProcess = new Message();
                        messageProcess.what = MSG_HTTP_READ;
                        messageProcess.arg1 = dwlen;
                        messageProcess.arg2 = httpURLConnection.getContentLength();
                        config.handlerRead.sendMessage(messageProcess);
                    }
                }
                //关闭http in
                in.close();
                bufResponse.buf = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();

                if(config.isSeCookie)
                    setCookie(httpURLConnection, strSessionId);

                return true;
            } catch (Exception e) {
                throw e;
            }
        }catch (Exception e) {
            if(e.getMessage() != null)
                strErr.append(e.getMessage());
            else
                strErr.append(e.toString());
            return false;
        }
    }
    /**
     * Copies every entry of the map onto the connection; a null map adds nothing.
     */
    private static void setHeader(HttpURLConnection httpURLConnection, Map<String, String> header){
        if(header != null){
            Set<String> keys = header.keySet();
            Iterator<String> it = keys.iterator();
            while(it.hasNext()){
                String key = it.next();
                httpURLConnection.setRequestProperty(key, header.get(key));
            }
        }
    }

    /**
     * Keeps only the part of the Set-Cookie value before the first semicolon and replaces
     * strSessionId with it, so "SID=abc; Path=/; HttpOnly" becomes "SID=abc". Without a Set-Cookie
     * header the buffer is left unchanged.
     */
    private static void setCookie(HttpURLConnection httpURLConnection, StringBuffer strSessionId){
        String SetCookie = httpURLConnection.getHeaderField("Set-Cookie");

        if(SetCookie != null){
            int nSplitIdx = SetCookie.indexOf(";");
            // 没有属性部分时整个值就是cookie
            if(nSplitIdx >= 0)
                SetCookie = SetCookie.substring(0, nSplitIdx);
            strSessionId.setLength(0);
            strSessionId.append(SetCookie);
        }
    }
    private static final String LINE_FEED = "\r\n";
    private static final String CHARSET_ENCODING = "UTF-8";

    /**
     * 生成随机boudary
     */
    public static char[] MULTIPART_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Draws 12 to 20 characters from the 64 in MULTIPART_CHARS, since nextInt(9) yields 0 to 8,
     * and puts a fixed 20-character prefix in front. For example, a 15-character draw gives a
     * 35-character boundary.
     */
    public static String generateMultipartBoundary() {
        Random rand = new Random();
        char[] chars = new char[rand.nextInt(9) + 12];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)];
        }
        return "===" + "GwAndroidBoundary" + new String(chars);
    }
    /**
     * 生成post请求数据
     */
    public static boolean createFileBytes(Map<String, String> params, HttpConfig config,
                                          Map<String, File> fileParams, GwBytes bufResponse, StringBuffer errMsg){
        // Returns false without touching errMsg when there is no file, so a text-only form cannot
        // be built here.
        if(fileParams == null || fileParams.isEmpty()){

            return false;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try{
            // 普通参数
            if (params != null) {
                // Each text part is "--boundary", CRLF, a Content-Disposition line, a blank line,
                // then the URL-encoded value and CRLF. URLEncoder.encode(String) uses the platform
                // default charset and turns "a b" into "a+b".
                for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
                    out.write(("--" + config.multipartBoundary).getBytes());
                    out.write(LINE_FEED.getBytes());
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() +
                            "\"" + LINE_FEED + LINE_FEED).getBytes());
                    out.write(URLEncoder.encode(entry.getValue()).getBytes());
                    out.write(LINE_FEED.getBytes());
                }
            }

            // 文件参数
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                // Only the file's name, not its path, goes into filename, and the file content is
                // copied raw after an octet-stream Content-Type line and a blank line.
                String fileName = entry.getValue().getName();
                out.write(("--" + config.multipartBoundary).getBytes());
                out.write(LINE_FEED.getBytes());
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + fileName + "\"").getBytes());
                out.write(LINE_FEED.getBytes());
                out.write("Content-Type: application/octet-stream".getBytes());
                out.write(LINE_FEED.getBytes());
                out.write(LINE_FEED.getBytes());

                InputStream in = new FileInputStream(entry.getValue());
                byte[] tempbyte = new byte[1024 * 256];
                int len = 0;
                while ((len = in.read(tempbyte)) != -1) {
                    out.write(tempbyte, 0, len);
                }
                in.close();
                out.write(LINE_FEED.getBytes());
            }
            //结束标志
            out.write(("--" + config.multipartBoundary + "--").getBytes());

            // bufResponse receives only a complete body. On an exception it keeps its old buf and
            // the message is appended to errMsg, which this method never clears.
            bufResponse.buf = out.toByteArray();
            out.close();
        }catch(Exception e){
            errMsg.append(e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Runs the text POST on a new thread and joins it. The calling thread still blocks until the
     * request ends, but the socket work happens off that thread, since Android throws
     * NetworkOnMainThreadException for network calls made on the main thread.
     */
    public static boolean SendToServer_Post_Thread(HttpConfig config, final String strRequest, final StringBuffer strResponse, final StringBuffer strSessionId, final StringBuffer strErr)
    {
        strErr.setLength(0);
        strResponse.setLength(0);

        class PostThread extends Thread{
            public boolean bResult = true;

            @Override
            public void run() {
                // join below makes the worker's write of bResult, and its writes to the shared
                // buffers, visible to the caller once join returns.
                bResult = SendToServer_Post(config, strRequest, strResponse, strSessionId, strErr);
            }
        }

        PostThread thread = new PostThread();
        thread.start();
        // If the waiting thread is interrupted, false is returned at once while the worker goes on
        // with the request and keeps writing to the same buffers.
        try {
            thread.join();
        } catch (Exception e) {
            strErr.append(e.getMessage());

            return false;
        }

        return thread.bResult;
    }

    /**
     * Same start-and-join pattern for a byte request with a text reply; strResponse is cleared by
     * the delegate rather than here.
     */
    public static boolean SendToServer_Post_Thread(HttpConfig config, final GwBytes byteRequest, final StringBuffer strResponse, final StringBuffer strSessionId, final StringBuffer strErr)
    {
        strErr.setLength(0);

        class PostThread extends Thread{
            public boolean bResult = true;

            @Override
            public void run() {
                bResult = SendToServer_Post(config, byteRequest, strResponse, strSessionId, strErr);
            }
        }

        PostThread thread = new PostThread();
        thread.start();
        try {
            thread.join();
        } catch (Exception e) {
            strErr.append(e.getMessage());

            return false;
        }

        return thread.bResult;
    }

    /**
     * The GET wrappers follow the same pattern: the caller blocks in join while the worker thread
     * makes the request.
     */
    public static boolean SendToServer_Get_Thread(HttpConfig config, final StringBuffer strResponse, final StringBuffer strSessionId, final StringBuffer strErr)
    {
        strErr.setLength(0);
        strResponse.setLength(0);

        class GetThread extends Thread{
            public boolean bResult = true;

            @Override
            public void run() {
                bResult = SendToServer_Get(config, strResponse, strSessionId, strErr);
            }
        }

        GetThread thread = new GetThread();
        thread.start();
        try {
            thread.join();
        } catch (Exception e) {
            strErr.append(e.getMessage());

            return false;
        }

        return thread.bResult;
    }

    public static boolean SendToServer_Get_Thread(HttpConfig config, final GwBytes byteResponse, final StringBuffer strSessionId, final StringBuffer strErr)
    {
        strErr.setLength(0);

        class GetThread extends Thread{
            public boolean bResult = true;

            @Override
            public void run() {
                bResult = SendToServer_Get(config, byteResponse, strSessionId, strErr);
            }
        }

        GetThread thread = new GetThread();
        thread.start();
        try {
            thread.join();
        } catch (Exception e) {
            strErr.append(e.getMessage());

            return false;
        }

        return thread.bResult;
    }

    /**
     * Values for Message.what in progress messages, so that one Handler can tell read progress
     * from write progress.
     */
    public static final int MSG_HTTP_WRITE = 1;
    public static final int MSG_HTTP_READ = 2;

    /**
     * getContentLength connects and sends a plain GET with default settings, then returns the
     * Content-Length value or -1 when it is missing. Any exception, such as a malformed URL, also
     * yields -1.
     */
    public static int getFileLength(String strURL)
    {
        try {
            URL url = new URL(strURL);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            return conn.getContentLength();
        } catch (Exception e) {
            return -1;
        }
    }
}
