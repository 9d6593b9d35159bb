package com.minelor.engine.utils.luajavabridge;

import android.util.Log;

import com.minelor.engine.GameActivity;

public class LuaJavaBridge
{
  public static native int callLuaGlobalFunctionWithSplitArgs(String callbackName, String funcType, String firstArg, String secondArg, String joinedArgs);

  /**
   * A null or empty funcType is logged and dropped. The call runs later on
   * the GL thread.
   */
  public static void callLuaFunction(String funcType, String firstArg, String secondArg, String[] args)
  {
    if ((funcType == null) || (funcType.isEmpty()))
    {
      Log.e("Java Call Lua utils", "funcType is null or function is empty");
      return;
    }

    if ((GameActivity.instance == null) || (GameActivity.instance.gameView == null))
    {
      Log.e("Java Call Lua utils", "gameActivity or mGLView is null");
      return;
    }

    // LuaCallTask takes (first, second, args, funcType), so funcType is passed last.
    GameActivity.instance.gameView.runOnGLThread(new LuaCallTask(firstArg, secondArg, args, funcType));
  }
}
