/*
 * Static facade for the network code's crypto and encoding: the non-native helpers forward to
 * SecurityUtils, and init() calls the native initJNI. ExtHttpConnection uses decryptBytes before
 * gunzipping zipped JSON and aesDefaultDecrypt for unzipped encrypted JSON.
 */
package com.minelor.engine.utils.network;

public class NetUtils
{
  public static void init()
  {
    initJNI();
  }

  public static byte[] decryptBytes(byte[] data) {
    return SecurityUtils.decryptBytes(data);
  }

  public static String aesDefaultDecrypt(byte[] data) {
    return SecurityUtils.decryptString(data);
  }

  public static String aesDefaultEncrypt(String src, String key)
  {
    return SecurityUtils.encryptString(src, key);
  }

  public static String encodeBase64(String src)
  {
    return SecurityUtils.base64Encode(src);
  }

  public static native String fuck();

  private static native void initJNI();

  public static String md5Encode(String src)
  {
    return SecurityUtils.md5(src);
  }

  public static String urlDecode(String src)
  {
    return SecurityUtils.urlDecode(src);
  }

  public static String urlEncode(String src)
  {
    return SecurityUtils.urlEncode(src);
  }
}
