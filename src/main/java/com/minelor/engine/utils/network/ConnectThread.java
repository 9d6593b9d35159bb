/*
 * Performs the network side of one ExtHttpConnection request on its own thread: connect, upload
 * any POST body, record the response code and cookies, unwrap the response stream, then hand it to
 * the reader for the request mode. Failures are reported through onError unless the timeout has
 * already fired.
 */
package com.minelor.engine.utils.network;

import com.minelor.engine.device.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;

class ConnectThread extends Thread
{
  final ExtHttpConnection owner;

  ConnectThread(ExtHttpConnection owner, String name)
  {
    super(name);
    this.owner = owner;
  }

  @Override
  public void run()
  {
    try
    {
      owner.connection.connect();

      // setRequestBody sets doOutput for POST only, and an empty body is never written.
      if ((owner.connection.getDoOutput()) && (owner.requestBody.length() > 0))
      {
        Logger.logDebug("ExtHttpConnection", String.format("Connection Need Upload Data String: %s", this.owner.requestBody));

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(owner.connection.getOutputStream(), "UTF-8"));
        writer.write(owner.requestBody);
        writer.close();
      }

      InputStream input;
      int contentLength = owner.connection.getContentLength();
      owner.responseCode = owner.connection.getResponseCode();

      if (owner.connection.getHeaderField("Set-Cookie") != null)
      {
        // Cookies are saved before the body is read, so they are kept even if reading fails later.
        ExtHttpConnection.cookieManager.storeCookies(owner.connection);
      }

      Logger.logWarning("ExtHttpConnection", "Connection get Content-Lenght: " + contentLength);
      Logger.logInfo("ExtHttpConnection", "Connection get Content-Type: " + owner.connection.getContentType());
      Logger.logInfo("ExtHttpConnection", "Connection get Respond-Code: " + owner.responseCode);

      // Error responses (400 and up) are read from the error stream and handled like any other body
      // in normal mode.
      input = owner.responseCode >= 400 ? owner.connection.getErrorStream() : owner.connection.getInputStream();

      // handle gzipped content
      String encoding = owner.connection.getContentEncoding();
      // This is a substring check, so a value such as x-gzip also matches.
      if ((encoding != null) && (encoding.toLowerCase().contains("gzip")))
      {
        input = new GZIPInputStream(input);
      }
      else
      {
        Logger.logWarning("ExtHttpConnection", "Connection Content Not Gzipped");
      }

      input = new BufferedInputStream(input);
      // Any other mode leaves the stream unread and posts no callback.
      switch (owner.requestMode)
      {
        case EXT_HTTP_MODE_NORMAL:
        case EXT_HTTP_MODE_NOT_ENCRYPT:
            owner.readResponse(contentLength, input);
            break;
        case EXT_HTTP_MODE_DOWNLOAD:
            owner.downloadToFile(contentLength, input, owner.responseCode);
            break;
        default:
        break;
      }
    }
    catch (Exception e)
    {
      // After a timeout, TimeoutTask has already disconnected and reported the error, so the
      // resulting exception is only logged.
      if (!owner.timedOut)
      {
        owner.cancelTimeoutTimer();

        if (owner.hasCommonCallBack)
          owner.onError(e.getMessage());
      }
      Logger.logException("ExtHttpConnection", e);
    }
  }
}
