package com.minelor.engine.utils.luajavabridge;

import android.util.Log;

import com.minelor.engine.GameActivity;

public class LuaJavaBridge
{
  public static native int callLuaGlobalFunctionWithSplitArgs(String callbackName, String funcType, String firstArg, String secondArg, String joinedArgs);

  /**
   * paramString1 is the function type: null or empty is logged and dropped. The call runs later on
   * the GL thread.
   */
  public static void callLuaFunction(String paramString1, String paramString2, String paramString3, String[] paramArrayOfString)
  {
    if ((paramString1 == null) || (paramString1.isEmpty()))
    {
      Log.e("Java Call Lua utils", "funcType is null or function is empty");
      return;
    }

    if ((GameActivity.instance == null) || (GameActivity.instance.gameView == null))
    {
      Log.e("Java Call Lua utils", "gameActivity or mGLView is null");
      return;
    }

    // LuaCallTask takes (first, second, args, funcType), so paramString1 is passed last.
    GameActivity.instance.gameView.runOnGLThread(new LuaCallTask(paramString2, paramString3, paramArrayOfString, paramString1));
  }
}
