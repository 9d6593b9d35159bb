/*
 * Wraps AES, Base64, URL escaping and MD5 for the network code. encryptString runs text through
 * encryptAes, Base64 and urlEncode; decryptString and decryptBytes undo Base64 and call decryptAes
 * with the key from NetUtils.fuck(). Most helpers catch their own exceptions, log them and return
 * an empty string, null or the unchanged input instead of throwing.
 */
package com.minelor.engine.utils.network;

import android.util.Base64;

import com.minelor.engine.device.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {
    /**
     * Uses the platform default charset; NO_WRAP keeps the output on one line.
     */
    public static String base64Encode(String data) {
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }

    public static String encryptString(String src, String encryption_key) {
        String key;
        String result = "";
        // Without a given key the built-in one is used
        if (encryption_key == null || encryption_key.length() == 0) {
            key = NetUtils.fuck();
        } else {
            key = encryption_key;
        }
        try {
            // The new 16-byte array makes encryptAes take its CBC branch; a key whose
            // default-charset bytes are not 16, 24 or 32 long makes it return null, and the chain
            // fails.
            String base64Str = Base64.encodeToString(encryptAes(src.getBytes(), key.getBytes(), new byte[16]), Base64.NO_WRAP);
            result = urlEncode(base64Str);
        } catch (NullPointerException e) {
            Logger.logException("SecurityUtils", e);
        } catch (Exception e) {
            Logger.logException("SecurityUtils", e);
        }
        // Every failure above leaves result empty, and the literal text "null" is mapped to empty
        // as well.
        if (result.equals("null")) {
            return "";
        }
        return result;
    }

    public static String decryptString(byte[] base64Data) {
        String result = "";
        try {
            // Only the Base64 step is reversed here, not urlEncode, so escaped text from
            // encryptString has to go through urlDecode first.
            byte[] base64Decoded = Base64.decode(base64Data, Base64.NO_WRAP);
            byte[] raw = decryptAes(base64Decoded, NetUtils.fuck().getBytes(), new byte[16]);
            result = new String(raw, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logException("SecurityUtils", e);
        } catch (NullPointerException e) {
            Logger.logException("SecurityUtils", e);
        } catch (Exception e) {
            Logger.logException("SecurityUtils", e);
        }
        if (result.equals("null")) {
            return "";
        }
        return result;
    }

    /**
     * Same path as decryptString but returns the raw plaintext bytes; null means decoding or
     * decryption failed.
     */
    public static byte[] decryptBytes(byte[] base64Data) {
        try {
            byte[] base64Decoded = Base64.decode(base64Data, Base64.NO_WRAP);
            return decryptAes(base64Decoded, NetUtils.fuck().getBytes(), new byte[16]);
        } catch (NullPointerException e) {
            Logger.logException("SecurityUtils", e);
            return null;
        } catch (Exception e) {
            Logger.logException("SecurityUtils", e);
            return null;
        }
    }

    /**
     * A non-null iv selects CBC and a null iv selects ECB; a key that is not 16, 24 or 32 bytes,
     * or an IV that is not 16 bytes, is logged and gives null.
     */
    public static byte[] decryptAes(byte[] ciphertext, byte[] key, byte[] iv) {
        if (key == null || !(key.length == 16 || key.length == 24 || key.length == 32)) {
            Logger.logError("SecurityUtils", "key's bit length is not 128/192/256");
            return null;
        } else if (iv != null && iv.length != 16) {
            Logger.logError("SecurityUtils", "iv's bit length is not 16");
            return null;
        } else {
            try {
                Cipher cipher;
                if (iv != null) {
                    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/CBC/PKCS7Padding");
                    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    IvParameterSpec ivParameter = new IvParameterSpec(iv);
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameter);
                } else {
                    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/ECB/PKCS7Padding");
                    cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                }
                // Input whose length is not a multiple of 16 throws here and ends in the catch,
                // returning null.
                byte[] plain = cipher.doFinal(ciphertext);
                return plain;
            } catch (Exception e) {
                Logger.logException("SecurityUtils", e);
                return null;
            }
        }
    }

    /**
     * Mirrors decryptAes but returns null on bad lengths without logging. PKCS7 always pads, so
     * the output is the input rounded up to the next multiple of 16: 5 bytes give 16, and 16 bytes
     * give 32.
     */
    public static byte[] encryptAes(byte[] plain, byte[] key, byte[] iv) {
        if (key == null || !(key.length == 16 || key.length == 24 || key.length == 32)) {
            return null;
        }
        if (iv == null || iv.length == 16) {
            try {
                Cipher cipher;
                if (iv != null) {
                    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/CBC/PKCS7Padding");
                    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    IvParameterSpec ivParameter = new IvParameterSpec(iv);
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameter);
                } else {
                    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/ECB/PKCS7Padding");
                    cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                }
                return cipher.doFinal(plain);
            } catch (Exception e) {
                Logger.logException("SecurityUtils", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns 32 uppercase hex digits, or the empty string when no MD5 digest can be created.
     */
    public static String md5(String src) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            Logger.logException("SecurityUtils", e);
            return "";
        }
        byte[] byteArray = null;
        try {
            byteArray = src.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The fallback keeps only each char's low 8 bits, which matches UTF-8 only for ASCII
            // text.
            char[] charArray = src.toCharArray();
            byteArray = new byte[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                byteArray[i] = (byte) charArray[i];
            }
        }
        byte[] md5Bytes = md.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking turns the signed byte into 0..255, so -1 prints as ff rather than as a
            // negative number.
            int val = md5Bytes[i] & 255;
            // Pads single digits so every byte takes two characters: 10 becomes 0a, then 0A after
            // toUpperCase.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString().toUpperCase();
    }

    /**
     * The one-argument URLEncoder.encode uses the platform default charset; Base64's +, / and =
     * become %2B, %2F and %3D. On failure the input comes back unchanged.
     */
    public static String urlEncode(String plainString) {
        try {
            plainString = URLEncoder.encode(plainString);
        } catch (Exception e) {
            Logger.logException("SecurityUtils", e);
        }
        return plainString;
    }

    /**
     * A malformed % escape throws, is logged, and the input is returned unchanged.
     */
    public static String urlDecode(String encodedString) {
        try {
            encodedString = URLDecoder.decode(encodedString);
        } catch (Exception e) {
            Logger.logException("SecurityUtils", e);
        }
        return encodedString;
    }
}
