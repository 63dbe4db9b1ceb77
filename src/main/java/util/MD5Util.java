/*
 * Checks a file against an expected MD5 string by hashing the file in chunks.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 文件的 MD5（十六进制）与给定值比较，忽略大小写
     */
    public static boolean checkFile(File file, String md5) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            // Reads 8 KB at a time, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x pads each byte to two digits, so 10 gives 0a and the result is always 32
            // characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equalsIgnoreCase(md5);
    }
}
