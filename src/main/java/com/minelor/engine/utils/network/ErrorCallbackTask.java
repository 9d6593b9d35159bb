/*
 * Runs on the game thread and passes the owner's response code, read at run time and 0 if none
 * arrived, to the native error callback.
 */
package com.minelor.engine.utils.network;

class ErrorCallbackTask implements Runnable
{
  final ExtHttpConnection owner;
  final String message;

  ErrorCallbackTask(ExtHttpConnection owner, String message)
  {
    this.owner = owner;
    this.message = message;
  }

  @Override
  public void run() {
    this.owner.jniCallLuaErrorCallback(this.owner.responseCode, this.message);
  }
}
