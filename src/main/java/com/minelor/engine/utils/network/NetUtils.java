package com.minelor.engine.utils.network;

/**
 * Static wrappers over SecurityUtils, plus native setup.
 */
public class NetUtils
{
  public static void init()
  {
    initJNI();
  }

  /**
   * Used for zipped JSON before gunzip.
   */
  public static byte[] decryptBytes(byte[] paramArrayOfByte) {
    return SecurityUtils.decryptBytes(paramArrayOfByte);
  }

  /**
   * Used for JSON that is encrypted but not zipped.
   */
  public static String aesDefaultDecrypt(byte[] paramArrayOfByte) {
    return SecurityUtils.decryptString(paramArrayOfByte);
  }

  public static String aesDefaultEncrypt(String paramString1, String paramString2)
  {
    return SecurityUtils.encryptString(paramString1, paramString2);
  }

  public static String encodeBase64(String paramString)
  {
    return SecurityUtils.base64Encode(paramString);
  }

  public static native String fuck();

  private static native void initJNI();

  public static String md5Encode(String paramString)
  {
    return SecurityUtils.md5(paramString);
  }

  public static String urlDecode(String paramString)
  {
    return SecurityUtils.urlDecode(paramString);
  }

  public static String urlEncode(String paramString)
  {
    return SecurityUtils.urlEncode(paramString);
  }
}
