/*
 * Converts a byte array to standard Base64 text using the alphabet in CODES, and converts such
 * text back to bytes. Encoding turns each group of 3 bytes into 4 characters and pads a short
 * final group with '='. Decoding reverses this and sizes its output from the padding.
 */
package com.cyvovik.frame.function.websocketpush.net;

public class BASE64 {
    /**
     * Holds the 64 Base64 symbols followed by '=' at index 64, so decode's indexOf maps padding to
     * 64 and its checks for values below 64 skip padded slots.
     */
    private static final String CODES="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

    /**
     * 使用BASE64加密
     * @param src 需要加密的字节数组
     * @return 编码后的字符串
     */
    public static String encrypt(byte[] src)
    {
        StringBuilder s = new StringBuilder(src.length*4/3);
        int val;

        // Example: bytes 77, 97, 110 give indexes 19, 22, 5, 46, so "TWFu"; a lone trailing byte
        // 77 gives "TQ==".
        for(int i = 0;i<src.length;i+=3)
        {
            //6bit，截取ASCII值的前6位
            val = (src[i])&0xfc;
            //右移两位，因为base64编码要求为每6位编码
            val = val>>2;
            s.append(CODES.charAt(val));

            //截取剩余的两位，并左移四位
            val = ((src[i])&0x03) << 4;
            if(i+1 < src.length)
            {
                //截取第二个字节的高四位 1111 0000 ,再与第一次结果合并
                val |= ((src[i+1])&0xf0)>>4;
                s.append(CODES.charAt(val));

                //截取剩余的部分，并左移两位
                val = (src[i+1]&0x0f)<<2;
                if(i+2 < src.length)
                {
                    val |= (src[i+2]&0xc0)>>6;
                    s.append(CODES.charAt(val));
                    val = (src[i+2]&0x3f);
                    s.append(CODES.charAt(val));
                }
                else
                {
                    s.append(CODES.charAt(val));
                    s.append('=');
                }
            }
            else
            {
                s.append(CODES.charAt(val));
                s.append("==");
            }
        }
        return s.toString();
    }
    /**
     * 使用BASE64解密
     * @param src 需要解密字符串
     * @return 解码后的字节数组
     */
    public static byte[] decrypt(String src)
    {
        if(src.length()%4!=0)
        {
            throw new IllegalArgumentException("Invalid base64 input");
        }
        // Output length is 3 bytes per 4 characters minus the count of characters from the first
        // '=' to the end, e.g. "TQ==" gives 3-2=1 byte and "" gives 0.
        byte[] b = new byte[src.length()*3/4 - (src.indexOf('=')>0?src.length()-src.indexOf('='):0)];
        char[] sc = src.toCharArray();
        int[] base64 = new int[4];
        for(int i = 0,j=0;i<sc.length;i+=4,j+=3)
        {
            base64[0] = CODES.indexOf(sc[i]);
            base64[1] = CODES.indexOf(sc[i+1]);
            base64[2] = CODES.indexOf(sc[i+2]);
            base64[3] = CODES.indexOf(sc[i+3]);

            // The byte cast drops the bits shifted above the low 8; for "TQ==" this gives
            // (19<<2)|(16>>4)=77.
            b[j] = (byte)(base64[0]<<2|base64[1]>>4);
            if(base64[2]<64)
            {
                b[j+1] = (byte)(base64[1]<<4|base64[2]>>2);
                if(base64[3]<64)
                {
                    b[j+2] = (byte)(base64[2]<<6|base64[3]);
                }
            }
        }
        return b;
    }
}
