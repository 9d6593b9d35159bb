/*
 * Runs one HTTP request for the Lua side and delivers the outcome through native callbacks posted
 * to the game thread. A caller configures the wrapped HttpURLConnection through the setters and
 * then calls start(), which launches ConnectThread for the network work and a daemon Timer whose
 * TimeoutTask aborts a slow request. ConnectThread hands the body to readResponse or
 * downloadToFile, which decode it and post a JSON, text, binary, progress, download or error
 * runnable. The volatile finished, timedOut and canceled flags are shared by these threads, so a
 * timed-out request stops reading and skips its result callbacks. init() must run before any
 * constructor, because the constructor uses the static cookie store.
 */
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

public class ExtHttpConnection
{
  /**
   * Stays null if the constructor fails to parse or open the URL.
   */
  HttpURLConnection connection;
  /**
   * Shared by all connections and created in init(); it applies stored cookies to each new
   * connection, and ConnectThread stores any Set-Cookie response in it.
   */
  static CookieSyncer cookieManager;
  private String connectionName = "";
  private volatile boolean canceled = false;
  volatile boolean finished = false;
  /**
   * Selects whether ConnectThread reads the body into memory or writes it to localPath, and
   * whether JSON bodies are decrypted.
   */
  RequestMode requestMode;
  /**
   * UNKNOWN until set by setRequsetFormat or guessed from Content-Type in readResponse; it decides
   * how handleResponse decodes the body.
   */
  private ExtHttpResponseType requestFormat;
  /**
   * Written by ConnectThread; it stays 0 when no response arrives, and the error callback then
   * receives that 0.
   */
  int responseCode = 0;
  private boolean hasAuthCallBack = false;
  private boolean hasProgressCallBack = false;
  boolean hasCommonCallBack = false;
  /**
   * Target file for DOWNLOAD mode, so it must be set before start().
   */
  String localPath;

  String requestBody = "";
  /**
   * Milliseconds; 0 means startTimeoutTimer creates no timer.
   */
  int timeOut = 0;

  private Timer timeoutTimer = null;
  private TimerTask timeoutTask = null;
  /**
   * Set only by TimeoutTask; readers check it to stop reading and to skip result callbacks.
   */
  volatile boolean timedOut = false;

  public ExtHttpConnection(String url, String name)
  {
    this.requestMode = RequestMode.EXT_HTTP_MODE_NORMAL;
    this.requestFormat = ExtHttpResponseType.EXT_HTTP_UNKNOWN;
    String fullUrl = withHttpScheme(url);
    try
    {
      // openConnection creates the object without network traffic; connect() happens later in
      // ConnectThread, so the setters can still change the method, headers and body.
      connection = (HttpURLConnection)new URL(fullUrl).openConnection();
      connection.setUseCaches(false);
      cookieManager.applyCookies(connection);
      this.connectionName = name;
    }
    catch (MalformedURLException e)
    {
      Logger.logException("ExtHttpConnection", e);
      // A construction failure goes to Lua at once through the native error hook, not through a
      // posted callback.
      jniLuaLError(e.getMessage());
    }
    catch (IOException e)
    {
      Logger.logException("ExtHttpConnection", e);
      jniLuaLError(e.getMessage());
    }
  }

  public static String withHttpScheme(String url)
  {
    if ((url.startsWith("http://")) || (url.startsWith("https://")) || (url.startsWith("market://")) || (url.startsWith("onemobile://"))) {
      return url;
    }
    return String.format("http://%s", url);
  }

  private void notifyProgress(int done, int total)
  {
    float percent = 0.0F;
    if (total > 0) {
      // Example: 512 of 2048 bytes gives 25.0; an unknown total of -1 leaves 0.
      percent = done * 1.0F / total * 100.0F;
    }
    Logger.logInfo("ExtHttpConnection", String.format("callLuaProgressCallback, progressPercent: %f", percent));
    // Unlike notifyBinaryProgress, this runnable carries only the percent and no bytes.
    CommonUtils.postToGameThread(new EmptyProgressCallbackRunnable(this, percent));
  }

  /**
   * contentLength is the Content-Length, -1 when unknown. The whole body is held in memory and reading
   * stops once timedOut is set.
   */
  void readResponse(int contentLength, InputStream input)
    throws IOException
  {
    byte[] buffer = new byte[1024];
    ByteArrayOutputStream body = new ByteArrayOutputStream();

    int count = 0;
    // A read happens before timedOut is checked, so one chunk may be read after a timeout, but it
    // is not written.
    while (((count = input.read(buffer)) != -1) && (!this.timedOut))
    {
      body.write(buffer, 0, count);
      if (this.hasProgressCallBack)
      {
        // Each chunk copies the whole body received so far, so the progress callback gets every
        // byte up to now and the percent comes from that copy's length.
        notifyBinaryProgress(body.toByteArray(), contentLength);
      }
    }
    Logger.logInfo("ExtHttpConnection", "Connection Get Original Data: \n" + body.toString());

    // After a timeout, TimeoutTask has already handled the request, so no result is delivered.
    if (!this.timedOut)
    {
      // Finishing the timer before posting means a timer task that runs later sees finished and
      // does nothing.
      cancelTimeoutTimer();

      if (this.hasCommonCallBack)
      {
        // The format is guessed only when the caller left it UNKNOWN, and only when a callback
        // will use it.
        if (this.requestFormat.equals(ExtHttpResponseType.EXT_HTTP_UNKNOWN))
        {
          String contentType = connection.getHeaderField("Content-Type");

          parseContentType(contentType == null ? "" : contentType);
        }

        handleResponse(body.toByteArray());
      }
    }

    body.close();
    input.close();
  }

  /**
   * contentLength is the content length and code the response code. Only a 200 writes the file,
   * but any other code still ends in the completion callback.
   */
  final void downloadToFile(int contentLength, InputStream input, int code)
    throws IOException
  {
    String message = "";
    if (code == 200)
    {
      // Missing parent folders are created; an existing file is overwritten, because
      // FileOutputStream opens it without append.
      File file = new File(this.localPath);
      File folder = file.getParentFile();
      if (!folder.exists()) {
        folder.mkdirs();
      }
      if (!file.exists()) {
        file.createNewFile();
      }
      BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
      byte[] buffer = new byte[10240];
      int count;
      int done = 0;
      try
      {
        // A timeout leaves a partly written file at localPath and posts no completion.
        while (((count = input.read(buffer)) != -1) && (!this.timedOut))
        {
          done += count;
          output.write(buffer, 0, count);
          if (this.hasProgressCallBack) {
            // The percent comes from cumulative bytes: 30720 of 102400 gives 30.0.
            notifyProgress(done, contentLength);
          }
        }
      }
      finally
      {
        output.close();
      }
      message = String.format("Connection download file finished, file: %s", this.localPath);
    }
    else
    {
      message = String.format("Connection download file failed, file: %s", this.localPath);
    }

    Logger.logInfo("ExtHttpConnection", message);
    input.close();

    if (!this.timedOut)
    {
      cancelTimeoutTimer();
      // Rechecked after the timer is cancelled, in case the timeout fired in between.
      if ((this.hasCommonCallBack) && (!this.timedOut)) {
        notifyCompletion();
      }
    }
  }

  private void dispatchBinary(byte[] data)
  {
    CommonUtils.postToGameThread(new BinaryCallbackRunnable(this, data));
  }

  private void notifyBinaryProgress(byte[] data, int contentLength)
  {
    float percent = 0.0F;
    if (contentLength > 0) {
      percent = data.length * 1.0F / contentLength * 100.0F;
    }
    Logger.logInfo("ExtHttpConnection", String.format("callLuaProgressCallback, progressPercent: %f", percent));
    // Both the percent and the body received so far go to the native progress callback.
    CommonUtils.postToGameThread(new ProgressCallbackRunnable(this, percent, data));
  }

  /**
   * Creates the cookie store that the constructor needs, so this must precede any new
   * ExtHttpConnection.
   */
  public static void init()
  {
    cookieManager = new CookieSyncer();

    initJNI();
  }

  private static native void initJNI();

  void onError(String message)
  {
    // canceled only silences this log; the error callback is still posted.
    if (!this.canceled) {
      Logger.logError("ExtHttpConnection", "Connection failed without initiative cancellation, errorMsg: " + message);
    }

    // While the activity is not resumed, the error is dropped, not queued.
    if (!GameActivity.instance.resumed) {
      return;
    }
    CommonUtils.postToGameThread(new ErrorCallbackTask(this, message));
  }

  private void handleResponse(byte[] data)
  {
    String text = "";
    // An empty body posts nothing, not even an error, so Lua receives no callback.
    if (data.length == 0)
    {
      Logger.logInfo("ExtHttpConnection", "Connection Get Null Content");
      return;
    }

    String error;
    switch (this.requestFormat)
    {
    case EXT_HTTP_JSON:
      try
      {
        // Zipped JSON is decrypted first, except in NOT_ENCRYPT mode, and then gunzipped; unzipped
        // JSON is either plain UTF-8 or decrypted straight to a string.
        if (isZipped())
        {
          if (this.requestMode != RequestMode.EXT_HTTP_MODE_NOT_ENCRYPT) {
            data = NetUtils.decryptBytes(data);
          }

          text = gunzipToString(data);
          if (text == null) {
            text = "";
          }
        }
        else if (this.requestMode == RequestMode.EXT_HTTP_MODE_NOT_ENCRYPT)
        {
          text = new String( data, "UTF-8");
        }
        else
        {
          text = NetUtils.aesDefaultDecrypt(data);
        }

      }
      catch (Exception e)
      {
        // Any failure leaves text empty, which is reported as an error just below.
        Logger.logException("ExtHttpConnection", e);
      }

      Logger.logInfo("ExtHttpConnection", "Connection Get JSON: " + text);
      // This catches decrypt exceptions and a null gunzip result alike, since both leave text
      // empty.
      if (text.length() == 0)
      {
        error = "Connection get null json, maybe AES Decryption Error";
        break;
      }
      dispatchJson(text);
      return;

    case EXT_HTTP_TEXT:
      try
      {
        if (isZipped())
        {
          // A failed gunzip returns null, which leaves text empty, and that empty text is still
          // delivered as text.
          String unzipped = gunzipToString(data);
          if (unzipped != null) {
            text = unzipped;
          }
        }
        else
        {
          text = new String( data, "UTF-8");
        }
      }
      catch (UnsupportedEncodingException e)
      {

        Logger.logWarning("ExtHttpConnection", "UTF-8 encoding is not supported, will use ISO-Latin-1 or ASCII");
        // The fallback decodes with the platform default charset.
        text = new String(data);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        text = new String(data);
      }
      Logger.logInfo("ExtHttpConnection", "Connection Get Text: \n" + text);
      dispatchText(text);
      return;

    case EXT_HTTP_BINARY:
      // Binary bodies are passed raw, with no decryption or unzipping even when the Zip header is
      // set.
      dispatchBinary(data);
      return;
    default:
      // Reached for any format other than JSON, TEXT and BINARY.
      error = "Error format";
    }

    onError(error);
  }

  /**
   * Returns null on any failure, after logging it.
   */
  private static String gunzipToString(byte[] data) {
    String text = null;

    try {
      ByteArrayInputStream compressed = new ByteArrayInputStream(data);
      GZIPInputStream gzip = new GZIPInputStream(compressed);
      byte[] buffer = new byte[1024];

      ByteArrayOutputStream output = new ByteArrayOutputStream();
      int count = 0;
      while ((count = gzip.read(buffer, 0, buffer.length)) != -1) {
        output.write(buffer, 0, count);
      }
      gzip.close();
      output.flush();

      data = output.toByteArray();
      output.close();
      text = new String(data, "UTF-8");
    }
    catch (Exception e)
    {
      Logger.logException("ExtHttpConnection", e);
    }

    return text;
  }

  private boolean isZipped()
  {
    // A custom response header that must equal "zip" exactly. It is separate from
    // Content-Encoding, which ConnectThread already unwraps.
    String zip = connection.getHeaderField("Zip");
    if (zip == null) {
      return false;
    }
    if (zip.equals("zip")) {
      Logger.logDebug("ExtHttpConnection", "isZip");
      return true;
    }
    return false;
  }

  private void notifyCompletion() {
    CommonUtils.postToGameThread(new DownloadCallbackRunnable(this));
  }

  private void dispatchJson(String json) {
    CommonUtils.postToGameThread(new JsonCallbackRunnable(this, json));
  }

  final void cancelTimeoutTimer()
  {
    // finished is set first, so a TimeoutTask that runs after this returns without acting.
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
      // The references are nulled, so repeated calls do nothing beyond setting finished and
      // logging.
      this.timeoutTimer.purge();
      this.timeoutTimer = null;
    }
  }

  private void dispatchText(String text)
  {
    CommonUtils.postToGameThread(new TextCallbackRunnable(this, text));
  }

  /**
   * Case-sensitive prefix match. Anything unrecognised, such as text/html or a missing header, is
   * treated as TEXT.
   */
  private void parseContentType(String contentType)
  {
    if ((contentType.startsWith("application/xml")) || (contentType.startsWith("text/xml")))
    {
      this.requestFormat = ExtHttpResponseType.EXT_HTTP_TEXT;
    }
    else if ((contentType.startsWith("application/json")) || (contentType.startsWith("text/json")) || (contentType.startsWith("application/javascript")) || (contentType.startsWith("text/javascript")))
    {
      this.requestFormat = ExtHttpResponseType.EXT_HTTP_JSON;
    }
    else if ((contentType.startsWith("image/")) || (contentType.startsWith("audio/")) || (contentType.startsWith("application/octet-stream")))
    {
      this.requestFormat = ExtHttpResponseType.EXT_HTTP_BINARY;
    }
    else
    {
      this.requestFormat = ExtHttpResponseType.EXT_HTTP_TEXT;
    }
  }

  private void startTimeoutTimer()
  {
    if (this.timeOut > 0)
    {
      Logger.logInfo("ExtHttpConnection", String.format("%s Start Connection Timout Timer, for milliseconds: %d", this.connectionName, this.timeOut));

      // A daemon timer does not keep the process alive; its name carries the connection name.
      this.timeoutTimer = new Timer(this.connectionName + "_timeroutTimer", true);
      this.timeoutTask = new TimeoutTask(this);
      // A one-shot schedule: the task runs once, timeOut milliseconds after start().
      this.timeoutTimer.schedule(this.timeoutTask, this.timeOut);
    }
  }

  public native void jniCallLuaBinaryCallback(int code, byte[] data);

  public native void jniCallLuaDownloadCallback(int code, String path);

  public native void jniCallLuaErrorCallback(int code, String message);

  public native void jniCallLuaJsonCallback(int code, String json);

  public native void jniCallLuaProgressCallback(float percent, byte[] data);

  public native void jniCallLuaTextCallback(int code, String text);

  public native void jniLuaLError(String message);

  public static void openURL(String url)
  {
    Logger.logDebug("ExtHttpConnection", "openURL: " + url);

    url = withHttpScheme(url);
    GameActivity.uiHandler.post(new OpenUrlTask(url));
  }

  public void cancle()
  {
    try
    {
      // Errors from disconnect are ignored, so the cancel is still logged and flagged.
      connection.disconnect();
    }
    catch (Exception e)
    {
    }

    Logger.logWarning("ExtHttpConnection", String.format("Canceling connection: Method: %s, URL: %s", connection.getRequestMethod(), connection.getURL().toExternalForm()));

    this.canceled = true;
  }

  public boolean isCanceled()
  {
    return this.canceled;
  }

  public boolean isFinished() {
    return this.finished;
  }

  public void setHasAuthCallBack(boolean hasCallBack)
  {
    this.hasAuthCallBack = hasCallBack;
  }

  public void setHasCommonCallBack(boolean hasCallBack)
  {
    this.hasCommonCallBack = hasCallBack;
  }

  public void setHasProgressCallBack(boolean hasCallBack)
  {
    this.hasProgressCallBack = hasCallBack;
  }

  public void setHeaderValue(String name, String value) {
    connection.setRequestProperty(name, value);
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public void setRequestBody(String body)
  {
    // Only POST accepts a body, so setRequestMethod must come first; for any other method the body
    // is silently dropped.
    if (connection.getRequestMethod().equals("POST"))
    {
      connection.setDoOutput(true);

      // The length counts bytes, not chars: "héllo" is 5 chars but 6 bytes in UTF-8, Android's
      // default charset, and it must match what ConnectThread writes.
      connection.setFixedLengthStreamingMode(body.getBytes().length);

      this.requestBody = body;
    }
  }

  public void setRequestMethod(String method)
  {
    try {
      // Input is upper-cased, so "post" works; a rejected method is printed and the previous
      // method stays.
      connection.setRequestMethod(method.toUpperCase());
    }
    catch (ProtocolException e) {
      e.printStackTrace();
    }
  }

  public void setRequestMode(int mode)
  {
    // Set this before setTimeOut, which reads the mode.
    this.requestMode = RequestMode.fromValue(mode);
  }

  public void setRequsetFormat(int format)
  {
    this.requestFormat = ExtHttpResponseType.fromValue(format);
  }

  public void setTimeOut(double seconds)
  {
    int milliseconds;
    switch (this.requestMode)
    {
    case EXT_HTTP_MODE_NORMAL:

    case EXT_HTTP_MODE_NOT_ENCRYPT:
      // The cast applies before the multiply: 2.5 seconds becomes 2000 ms, and 0.5 becomes 0,
      // which means no timer.
      milliseconds = (int)seconds * 1000;
      break;
    case EXT_HTTP_MODE_DOWNLOAD:
      // downloads run without a timeout
      milliseconds = 0;
      break;
    default:
      // An unrecognised mode keeps the previous timeOut.
      return;
    }
    this.timeOut = milliseconds;
  }

  public void start()
  {
    Logger.logDebug("ExtHttpConnection", "Start to connnect " + this.connectionName);

    new ConnectThread(this, this.connectionName).start();

    // The timer starts right after the thread, so connect time counts toward the limit.
    startTimeoutTimer();
  }
}
