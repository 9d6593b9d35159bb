package com.minelor.engine.utils.network;

import com.minelor.engine.device.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;

/**
 * Performs one request off the caller thread and routes the body by requestMode.
 */
class ConnectThread extends Thread
{
  final ExtHttpConnection owner;

  ConnectThread(ExtHttpConnection paramExtHttpConnection, String paramString)
  {
    super(paramString);
    this.owner = paramExtHttpConnection;
  }

  @Override
  public void run()
  {
    try
    {
      owner.connection.connect();

      // The body is written only when setRequestBody enabled output and the body is non-empty. It
      // is encoded as UTF-8.
      if ((owner.connection.getDoOutput()) && (owner.requestBody.length() > 0))
      {
        Logger.logDebug("ExtHttpConnection", String.format("Connection Need Upload Data String: %s", new Object[] { this.owner.requestBody }));

        BufferedWriter localBufferedWriter = new BufferedWriter(new OutputStreamWriter(owner.connection.getOutputStream(), "UTF-8"));
        localBufferedWriter.write(owner.requestBody);
        localBufferedWriter.close();
      }

      InputStream localInputStream;
      // -1 when the server sends no length, which makes every progress value 0.
      int i = owner.connection.getContentLength();
      owner.responseCode = owner.connection.getResponseCode();

      // Cookies are stored only when the response sets some.
      if (owner.connection.getHeaderField("Set-Cookie") != null)
      {
        ExtHttpConnection.cookieManager.storeCookies(owner.connection);
      }

      Logger.logWarning("ExtHttpConnection", "Connection get Content-Lenght: " + i);
      Logger.logInfo("ExtHttpConnection", "Connection get Content-Type: " + owner.connection.getContentType());
      Logger.logInfo("ExtHttpConnection", "Connection get Respond-Code: " + owner.responseCode);

      // Error responses (400 and up) are read from the error stream and handled like any other body
      // in normal mode.
      localInputStream = owner.responseCode >= 400 ? owner.connection.getErrorStream() : owner.connection.getInputStream();

      // handle gzipped content
      String str = owner.connection.getContentEncoding();
      // Case-insensitive, so "GZIP" also matches.
      if ((str != null) && (str.toLowerCase().contains("gzip")))
      {
        localInputStream = new GZIPInputStream(localInputStream);
      }
      else
      {
        Logger.logWarning("ExtHttpConnection", "Connection Content Not Gzipped");
      }

      localInputStream = new BufferedInputStream(localInputStream);
      // Any other mode reads nothing and triggers no callback.
      switch (owner.requestMode)
      {
        case EXT_HTTP_MODE_NORMAL:
        case EXT_HTTP_MODE_NOT_ENCRYPT:
            owner.readResponse(i, localInputStream);
            break;
        case EXT_HTTP_MODE_DOWNLOAD:
            owner.downloadToFile(i, localInputStream, owner.responseCode);
            break;
        default:
        break;
      }
    }
    catch (Exception localException)
    {
      // After a timeout, the exception raised by disconnect is not reported again.
      if (!owner.timedOut)
      {
        owner.cancelTimeoutTimer();

        if (owner.hasCommonCallBack)
          owner.onError(localException.getMessage());
      }
      Logger.logException("ExtHttpConnection", localException);
    }
  }
}
