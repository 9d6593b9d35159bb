package com.minelor.engine.utils.network;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.Logger;
import com.minelor.engine.utils.common.CommonUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

/**
 * Wraps one HttpURLConnection. The request runs on ConnectThread and each result reaches Lua
 * through a task posted to the game thread.
 */
public class ExtHttpConnection
{
  HttpURLConnection connection;
  /**
   * Created by init(). The constructor calls applyCookies on it, so init must run before any
   * connection is built.
   */
  static CookieSyncer cookieManager;
  private String connectionName = "";
  private volatile boolean canceled = false;
  volatile boolean finished = false;
  RequestMode requestMode;
  private ExtHttpResponseType requestFormat;
  int responseCode = 0;
  private boolean hasAuthCallBack = false;
  private boolean hasProgressCallBack = false;
  boolean hasCommonCallBack = false;
  String localPath;

  String requestBody = "";
  int timeOut = 0;

  private Timer timeoutTimer = null;
  private TimerTask timeoutTask = null;
  volatile boolean timedOut = false;

  /**
   * On a malformed URL or an IO failure, connection stays null and the message goes to Lua through
   * jniLuaLError.
   */
  public ExtHttpConnection(String paramString1, String paramString2)
  {
    this.requestMode = RequestMode.EXT_HTTP_MODE_NORMAL;
    this.requestFormat = ExtHttpResponseType.EXT_HTTP_UNKNOWN;
    String str = withHttpScheme(paramString1);
    try
    {
      connection = (HttpURLConnection)new URL(str).openConnection();
      connection.setUseCaches(false);
      cookieManager.applyCookies(connection);
      this.connectionName = paramString2;
    }
    catch (MalformedURLException localMalformedURLException)
    {
      Logger.logException("ExtHttpConnection", localMalformedURLException);
      jniLuaLError(localMalformedURLException.getMessage());
    }
    catch (IOException localIOException)
    {
      Logger.logException("ExtHttpConnection", localIOException);
      jniLuaLError(localIOException.getMessage());
    }
  }

  public static String withHttpScheme(String paramString)
  {
    if ((paramString.startsWith("http://")) || (paramString.startsWith("https://")) || (paramString.startsWith("market://")) || (paramString.startsWith("onemobile://"))) {
      return paramString;
    }
    return String.format("http://%s", new Object[] { paramString });
  }

  /**
   * Percent done, e.g. 512 of 2048 gives 25.0. A total of 0 or less (unknown length) reports 0.
   */
  private void notifyProgress(int paramInt1, int paramInt2)
  {
    float f = 0.0F;
    if (paramInt2 > 0) {
      f = paramInt1 * 1.0F / paramInt2 * 100.0F;
    }
    Logger.logInfo("ExtHttpConnection", String.format("callLuaProgressCallback, progressPercent: %f", new Object[] { Float.valueOf(f) }));
    CommonUtils.postToGameThread(new EmptyProgressCallbackRunnable(this, f));
  }

  /**
   * paramInt is the Content-Length, -1 when unknown. The whole body is held in memory and reading
   * stops once timedOut is set.
   */
  void readResponse(int paramInt, InputStream paramInputStream)
    throws IOException
  {
    byte[] arrayOfByte1 = new byte[1024];
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();

    int i = 0;
    while (((i = paramInputStream.read(arrayOfByte1)) != -1) && (!this.timedOut))
    {
      localByteArrayOutputStream.write(arrayOfByte1, 0, i);
      byte[] arrayOfByte2;
      // Each progress callback gets a fresh copy of all bytes received so far.
      if (this.hasProgressCallBack)
      {
        arrayOfByte2 = localByteArrayOutputStream.toByteArray();
        notifyBinaryProgress(arrayOfByte2, paramInt);
      }
    }
    Logger.logInfo("ExtHttpConnection", "Connection Get Original Data: \n" + localByteArrayOutputStream.toString());

    // After a timeout nothing is dispatched, because TimeoutTask has already reported the failure.
    if (!this.timedOut)
    {
      // Sets finished, so a TimeoutTask that fires later returns without disconnecting.
      cancelTimeoutTimer();

      if (this.hasCommonCallBack)
      {
        // A format set through setRequsetFormat wins; only UNKNOWN falls back to the Content-Type
        // header.
        if (this.requestFormat.equals(ExtHttpResponseType.EXT_HTTP_UNKNOWN))
        {
          String str = connection.getHeaderField("Content-Type");

          parseContentType(str == null ? "" : str);
        }

        handleResponse(localByteArrayOutputStream.toByteArray());
      }
    }

    localByteArrayOutputStream.close();
    paramInputStream.close();
  }

  /**
   * paramInt1 is the content length and paramInt2 the response code. Only a 200 writes the file,
   * but any other code still ends in the completion callback.
   */
  final void downloadToFile(int paramInt1, InputStream paramInputStream, int paramInt2)
    throws IOException
  {
    String str1 = "";
    if (paramInt2 == 200)
    {
      File localFile1 = new File(this.localPath);
      File localFile2 = localFile1.getParentFile();
      if (!localFile2.exists()) {
        localFile2.mkdirs();
      }
      if (!localFile1.exists()) {
        localFile1.createNewFile();
      }
      BufferedOutputStream localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(localFile1));
      byte[] arrayOfByte = new byte[10240];
      int j;
      int i = 0;
      try
      {
        while (((j = paramInputStream.read(arrayOfByte)) != -1) && (!this.timedOut))
        {
          i += j;
          localBufferedOutputStream.write(arrayOfByte, 0, j);
          if (this.hasProgressCallBack) {
            notifyProgress(i, paramInt1);
          }
        }
      }
      finally
      {
        localBufferedOutputStream.close();
      }
      str1 = String.format("Connection download file finished, file: %s", new Object[] { this.localPath });
    }
    else
    {
      str1 = String.format("Connection download file failed, file: %s", new Object[] { this.localPath });
    }

    Logger.logInfo("ExtHttpConnection", str1);
    paramInputStream.close();

    if (!this.timedOut)
    {
      cancelTimeoutTimer();
      if ((this.hasCommonCallBack) && (!this.timedOut)) {
        notifyCompletion();
      }
    }
  }

  private void dispatchBinary(byte[] paramArrayOfByte)
  {
    CommonUtils.postToGameThread(new BinaryCallbackRunnable(this, paramArrayOfByte));
  }

  /**
   * Percent from bytes held so far, e.g. 3072 of 4096 gives 75.0.
   */
  private void notifyBinaryProgress(byte[] paramArrayOfByte, int paramInt)
  {
    float f = 0.0F;
    if (paramInt > 0) {
      f = paramArrayOfByte.length * 1.0F / paramInt * 100.0F;
    }
    Logger.logInfo("ExtHttpConnection", String.format("callLuaProgressCallback, progressPercent: %f", new Object[] { Float.valueOf(f) }));
    CommonUtils.postToGameThread(new ProgressCallbackRunnable(this, f, paramArrayOfByte));
  }

  /**
   * Must run before the first constructor call, which uses cookieManager.
   */
  public static void init()
  {
    cookieManager = new CookieSyncer();

    initJNI();
  }

  private static native void initJNI();

  /**
   * The log line is skipped for connections closed through cancle().
   */
  void onError(String paramString)
  {
    if (!this.canceled) {
      Logger.logError("ExtHttpConnection", "Connection failed without initiative cancellation, errorMsg: " + paramString);
    }

    if (!GameActivity.instance.resumed) {
      return;
    }
    CommonUtils.postToGameThread(new ErrorCallbackTask(this, paramString));
  }

  /**
   * An empty body is only logged. Lua gets neither a success nor an error callback.
   */
  private void handleResponse(byte[] paramArrayOfByte)
  {
    String str = "";
    if (paramArrayOfByte.length == 0)
    {
      Logger.logInfo("ExtHttpConnection", "Connection Get Null Content");
      return;
    }

    String localObject;
    // JSON with header "Zip: zip" is decrypted (unless NOT_ENCRYPT) and then gunzipped. Otherwise
    // it is plain UTF-8 in NOT_ENCRYPT mode, else decrypted to a string.
    switch (this.requestFormat)
    {
    case EXT_HTTP_JSON:
      try
      {
        if (isZipped())
        {
          if (this.requestMode != RequestMode.EXT_HTTP_MODE_NOT_ENCRYPT) {
            paramArrayOfByte = NetUtils.decryptBytes(paramArrayOfByte);
          }

          str = gunzipToString(paramArrayOfByte);
          if (str == null) {
            str = "";
          }
        }
        else if (this.requestMode == RequestMode.EXT_HTTP_MODE_NOT_ENCRYPT)
        {
          str = new String( paramArrayOfByte, "UTF-8");
        }
        else
        {
          str = NetUtils.aesDefaultDecrypt(paramArrayOfByte);
        }

      }
      catch (Exception localException1)
      {
        // Any failure leaves str empty, which is reported as an error just below.
        Logger.logException("ExtHttpConnection", localException1);
      }

      Logger.logInfo("ExtHttpConnection", "Connection Get JSON: " + str);
      if (str.length() == 0)
      {
        localObject = "Connection get null json, maybe AES Decryption Error";
        break;
      }
      dispatchJson(str);
      return;

    // Text is never decrypted. On a decoding failure the raw bytes are decoded with the platform
    // default charset.
    case EXT_HTTP_TEXT:
      try
      {
        if (isZipped())
        {
          String str1 = gunzipToString(paramArrayOfByte);
          // A failed gunzip returns null, so the text callback receives "".
          if (str1 != null) {
            str = str1;
          }
        }
        else
        {
          str = new String( paramArrayOfByte, "UTF-8");
        }
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {

        Logger.logWarning("ExtHttpConnection", "UTF-8 encoding is not supported, will use ISO-Latin-1 or ASCII");
        str = new String(paramArrayOfByte);
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
        str = new String(paramArrayOfByte);
      }
      Logger.logInfo("ExtHttpConnection", "Connection Get Text: \n" + str);
      dispatchText(str);
      return;

    case EXT_HTTP_BINARY:
      dispatchBinary(paramArrayOfByte);
      return;
    // UNKNOWN, and any other value not handled above, ends in an "Error format" error callback.
    default:
      localObject = "Error format";
    }

    onError(localObject);
  }

  /**
   * Returns null on any failure and never throws.
   */
  private static String gunzipToString(byte[] paramArrayOfByte) {
    String str = null;

    try {
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
      GZIPInputStream localGZIPInputStream = new GZIPInputStream(localByteArrayInputStream);
      byte[] arrayOfByte = new byte[1024];

      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      int i = 0;
      while ((i = localGZIPInputStream.read(arrayOfByte, 0, arrayOfByte.length)) != -1) {
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
      }
      localGZIPInputStream.close();
      localByteArrayOutputStream.flush();

      paramArrayOfByte = localByteArrayOutputStream.toByteArray();
      localByteArrayOutputStream.close();
      str = new String(paramArrayOfByte, "UTF-8");
    }
    catch (Exception localException)
    {
      Logger.logException("ExtHttpConnection", localException);
    }

    return str;
  }

  /**
   * Checks the custom "Zip" header for the exact value "zip". This is separate from the
   * Content-Encoding gzip handled in ConnectThread.
   */
  private boolean isZipped()
  {
    String str = connection.getHeaderField("Zip");
    if (str == null) {
      return false;
    }
    if (str.equals("zip")) {
      Logger.logDebug("ExtHttpConnection", "isZip");
      return true;
    }
    return false;
  }

  private void notifyCompletion() {
    CommonUtils.postToGameThread(new DownloadCallbackRunnable(this));
  }

  private void dispatchJson(String paramString) {
    CommonUtils.postToGameThread(new JsonCallbackRunnable(this, paramString));
  }

  /**
   * Called from the success and failure paths. Repeated calls only log, since both fields are
   * nulled after canceling.
   */
  final void cancelTimeoutTimer()
  {
    this.finished = true;

    Logger.logInfo("ExtHttpConnection", "Cancel TimeOut Timer " + this.connectionName);
    if (this.timeoutTask != null)
    {
      this.timeoutTask.cancel();
      this.timeoutTask = null;
    }

    if (this.timeoutTimer != null)
    {
      this.timeoutTimer.cancel();
      this.timeoutTimer.purge();
      this.timeoutTimer = null;
    }
  }

  private void dispatchText(String paramString)
  {
    CommonUtils.postToGameThread(new TextCallbackRunnable(this, paramString));
  }

  /**
   * Case-sensitive prefix match. Anything unrecognised, such as text/html or a missing header, is
   * treated as TEXT.
   */
  private void parseContentType(String paramString)
  {
    if ((paramString.startsWith("application/xml")) || (paramString.startsWith("text/xml")))
    {
      this.requestFormat = ExtHttpResponseType.EXT_HTTP_TEXT;
    }
    else if ((paramString.startsWith("application/json")) || (paramString.startsWith("text/json")) || (paramString.startsWith("application/javascript")) || (paramString.startsWith("text/javascript")))
    {
      this.requestFormat = ExtHttpResponseType.EXT_HTTP_JSON;
    }
    else if ((paramString.startsWith("image/")) || (paramString.startsWith("audio/")) || (paramString.startsWith("application/octet-stream")))
    {
      this.requestFormat = ExtHttpResponseType.EXT_HTTP_BINARY;
    }
    else
    {
      this.requestFormat = ExtHttpResponseType.EXT_HTTP_TEXT;
    }
  }

  /**
   * A timeOut of 0 or less starts no timer. The timer thread is a daemon, so it does not keep the
   * process alive.
   */
  private void startTimeoutTimer()
  {
    if (this.timeOut > 0)
    {
      Logger.logInfo("ExtHttpConnection", String.format("%s Start Connection Timout Timer, for milliseconds: %d", new Object[] { this.connectionName, Integer.valueOf(this.timeOut) }));

      this.timeoutTimer = new Timer(this.connectionName + "_timeroutTimer", true);
      this.timeoutTask = new TimeoutTask(this);
      this.timeoutTimer.schedule(this.timeoutTask, this.timeOut);
    }
  }

  public native void jniCallLuaBinaryCallback(int paramInt, byte[] paramArrayOfByte);

  public native void jniCallLuaDownloadCallback(int paramInt, String paramString);

  public native void jniCallLuaErrorCallback(int paramInt, String paramString);

  public native void jniCallLuaJsonCallback(int paramInt, String paramString);

  public native void jniCallLuaProgressCallback(float paramFloat, byte[] paramArrayOfByte);

  public native void jniCallLuaTextCallback(int paramInt, String paramString);

  public native void jniLuaLError(String paramString);

  public static void openURL(String paramString)
  {
    Logger.logDebug("ExtHttpConnection", "openURL: " + paramString);

    paramString = withHttpScheme(paramString);
    // Runs on the UI thread through uiHandler.
    GameActivity.uiHandler.post(new OpenUrlTask(paramString));
  }

  /**
   * Errors from disconnect are ignored. The canceled flag is set only after logging.
   */
  public void cancle()
  {
    try
    {
      connection.disconnect();
    }
    catch (Exception localException)
    {
    }

    Logger.logWarning("ExtHttpConnection", String.format("Canceling connection: Method: %s, URL: %s", new Object[] { connection.getRequestMethod(), connection.getURL().toExternalForm() }));

    this.canceled = true;
  }

  public boolean isCanceled()
  {
    return this.canceled;
  }

  public boolean isFinished() {
    return this.finished;
  }

  public void setHasAuthCallBack(boolean paramBoolean)
  {
    this.hasAuthCallBack = paramBoolean;
  }

  public void setHasCommonCallBack(boolean paramBoolean)
  {
    this.hasCommonCallBack = paramBoolean;
  }

  public void setHasProgressCallBack(boolean paramBoolean)
  {
    this.hasProgressCallBack = paramBoolean;
  }

  public void setHeaderValue(String paramString1, String paramString2) {
    connection.setRequestProperty(paramString1, paramString2);
  }

  public void setLocalPath(String paramString) {
    this.localPath = paramString;
  }

  /**
   * The body is kept only when the method is already POST, so setRequestMethod must come first;
   * otherwise the body is dropped.
   */
  public void setRequestBody(String paramString)
  {
    if (connection.getRequestMethod().equals("POST"))
    {
      connection.setDoOutput(true);

      connection.setFixedLengthStreamingMode(paramString.getBytes().length);

      this.requestBody = paramString;
    }
  }

  public void setRequestMethod(String paramString)
  {
    try {
      // Upper-cased, so "post" becomes "POST". A rejected method is printed and the previous one
      // stays.
      connection.setRequestMethod(paramString.toUpperCase());
    }
    catch (ProtocolException localProtocolException) {
      localProtocolException.printStackTrace();
    }
  }

  /**
   * Call before setTimeOut, which switches on the mode.
   */
  public void setRequestMode(int paramInt)
  {
    this.requestMode = RequestMode.fromValue(paramInt);
  }

  public void setRequsetFormat(int paramInt)
  {
    this.requestFormat = ExtHttpResponseType.fromValue(paramInt);
  }

  /**
   * Seconds to milliseconds. The cast applies before the multiply, so 2.5 becomes 2000 and 0.5
   * becomes 0, which means no timer. An unhandled mode leaves timeOut unchanged.
   */
  public void setTimeOut(double paramDouble)
  {
    int i;
    switch (this.requestMode)
    {
    case EXT_HTTP_MODE_NORMAL:

    case EXT_HTTP_MODE_NOT_ENCRYPT:
      i = (int)paramDouble * 1000;
      break;
    case EXT_HTTP_MODE_DOWNLOAD:
      // downloads run without a timeout
      i = 0;
      break;
    default:
      return;
    }
    this.timeOut = i;
  }

  public void start()
  {
    Logger.logDebug("ExtHttpConnection", "Start to connnect " + this.connectionName);

    // The thread starts first; the timeout is counted from after its launch.
    new ConnectThread(this, this.connectionName).start();

    startTimeoutTimer();
  }
}
