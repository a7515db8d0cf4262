/*
 * Hashes strings with SHA-1 or MD5 and turns bytes into lowercase hexadecimal text.
 */
package app.pay;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

    public static byte[] sha1Bytes(String inStr) {
        byte[] btValue = null;
        try {
            // Input bytes use the platform default charset; a missing algorithm yields null,
            // otherwise the 20-byte digest.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(inStr.getBytes());
            btValue = md.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.showLog("MD5AndSHAUtil-eccrypt:" + e);
            return null;
        }
        return btValue;
    }

    /**
     * 创建32位的MD5字符串
     */
    public static String md5Hex(String inStr) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Unlike sha1Bytes this encodes the input as UTF-8, and a failure yields the empty
            // string, not null.
            md5.update(inStr.getBytes("UTF-8"));
            byte[] md5Bytes = md5.digest();
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Bytes below 16 get a leading zero, e.g. 0x0A gives "0a", keeping every byte at
                // two characters.
                if (Integer.toHexString(0xFF & md5Bytes[i]).length() == 1) {
                    hexValue.append("0").append(
                            Integer.toHexString(0xFF & md5Bytes[i]));
                } else {
                    hexValue.append(Integer.toHexString(0xFF & md5Bytes[i]));
                }
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String toHex(byte input[]) {
        StringBuffer hex = new StringBuffer();
        int shortInt = 0;
        for (int offset = 0; offset < input.length; offset++) {
            // Masking with 255 maps the signed byte to 0..255, e.g. -1 becomes 255 and prints
            // "ff".
            shortInt = input[offset] & 255;
            if (shortInt < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(shortInt));
        }
        return hex.toString();
    }

}
