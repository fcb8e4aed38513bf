/*
 * Builds the per-request token and hash attached to every web service call. The token is a
 * Baku-time timestamp joined to a random UUID. The hash is the MD5 hex digest of the token with a
 * fixed suffix string appended.
 */
package az.quiz.millionaire.webmodel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class Security {

    private static String PASS = "YOUR_HASH_SALT";

    /**
     * Yields 14 timestamp digits, a dash, then 32 hex digits, because the UUID's own dashes are
     * removed.
     */
    public static String getUuid() {
        return getCurrentTime() + "-" + UUID.randomUUID().toString().replace("-", "");
    }
    
    /**
     * Result is 32 lowercase hex characters computed over uuid followed by PASS.
     */
    public static String getHash(String uuid) {
        return crypt(uuid + PASS);
    }
    
    private static String crypt(String str) {
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException(
                    "String to encript cannot be null or zero length");
        }
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());

            byte[] hash = md.digest();
            for (int i = 0; i < hash.length; i++) {
                // Bytes below 0x10 get a leading zero, so each byte gives exactly two hex digits;
                // for example 0x0a becomes "0a", not "a".
                if ((0xff & hash[i]) < 0x10) {
                    hexString.append("0"
                            + Integer.toHexString((0xFF & hash[i])));
                } else {
                    hexString.append(Integer.toHexString(0xFF & hash[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 were unavailable, the trace is printed and an empty string is returned.
            e.printStackTrace();
        }
        return hexString.toString();
    } 

    private static String getCurrentTime() {
        Date now = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(TimeZone.getTimeZone("Asia/Baku"));//GMT+4
        return df.format(now);
    }
}
