/*
 * Produces MD5 digests of strings as hex text, hashing either the default-charset bytes or the
 * UTF-8 bytes, and also offers a 16-character prefix form.
 */
package com.pelrofen.zdao.util;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String content) {
        String r = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(content.getBytes());
            byte[] digest = md5.digest();

            StringBuffer hexString = new StringBuffer("");
            int i;
            for (int n = 0; n < digest.length; n++) {
                // Bytes are signed, so negatives get 256 added: -1 becomes 255 and prints "ff",
                // while 10 prints "0a" through the zero pad, giving 32 characters in all.
                i = digest[n];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(i));
            }
            r = hexString.toString();
        } catch (Exception e) {
            // On failure the exception is printed and the initial empty value is returned.
            System.out.println(e);
        }
        return r;
    }

    /***
     * md5加密，采用uft8
     * @param inputStr
     * @return
     */
    public static String md5Utf8(String inputStr) {
        try {
            // 创建具有指定算法名称的信息摘要
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] byteArray = md5.digest(inputStr.getBytes("utf-8"));
            StringBuilder hexString = new StringBuilder();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < 16; i++) {
                hexString.append(CommonUtil.byteToHex(byteArray[i]));
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike md5, a failure here returns the input unchanged instead of a digest.
            return inputStr;
        }
    }

    /***
     * md5加密，采用uft8
     * @param inputStr
     * @return
     */
    public static String md5Short(String inputStr) {
        return md5Utf8(inputStr).substring(0, 16);
    }
}
