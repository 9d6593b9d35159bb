package com.minelor.engine.utils.luajavabridge;

import android.text.TextUtils;

final class LuaCallTask
  implements Runnable
{
  final String firstArg;
  final String secondArg;
  final String[] argList;
  final String funcType;

  LuaCallTask(String firstArg, String secondArg, String[] argList, String funcType)
  {
    this.firstArg = firstArg;
    this.secondArg = secondArg;
    this.argList = argList;
    this.funcType = funcType;
  }

  @Override
  public void run()
  {
    String first = this.firstArg != null ? this.firstArg : "";
    String second = this.secondArg != null ? this.secondArg : "";
    // extra arguments are passed as one string separated by \u0001
    String joinedArgs = ((this.argList != null) && (this.argList.length > 0)) ? TextUtils.join("\u0001", this.argList) : "";
    LuaJavaBridge.callLuaGlobalFunctionWithSplitArgs("lua_callback", this.funcType, first, second, joinedArgs);
  }
}
