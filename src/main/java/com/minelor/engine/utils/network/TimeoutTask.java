/*
 * Fires once after the connection's timeout. Unless the request has finished, it sets timedOut,
 * disconnects and reports the timeout as an error.
 */
package com.minelor.engine.utils.network;

import com.minelor.engine.device.Logger;

import java.util.TimerTask;

class TimeoutTask extends TimerTask
{
  final ExtHttpConnection owner;

  TimeoutTask(ExtHttpConnection owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    if (this.owner.finished) {
      return;
    }
    // Set before disconnecting, so the read that fails afterwards is ignored by ConnectThread
    // rather than reported twice.
    this.owner.timedOut = true;

    Logger.logError("ExtHttpConnection", String.format("Connection Timout for milliseconds: %d, disconnect connection", this.owner.timeOut));
    try
    {
      this.owner.connection.disconnect();
    }
    catch (Exception e)
    {
      Logger.logException("ExtHttpConnection", e);
    }

    if (this.owner.hasCommonCallBack)
      this.owner.onError("Connection Timout");
  }
}
