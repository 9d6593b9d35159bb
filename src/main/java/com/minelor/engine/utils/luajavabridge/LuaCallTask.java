package com.minelor.engine.utils.luajavabridge;

import android.text.TextUtils;

final class LuaCallTask
  implements Runnable
{
  final String firstArg;
  final String secondArg;
  final String[] argList;
  final String funcType;

  LuaCallTask(String paramString1, String paramString2, String[] paramArrayOfString, String paramString3)
  {
    this.firstArg = paramString1;
    this.secondArg = paramString2;
    this.argList = paramArrayOfString;
    this.funcType = paramString3;
  }

  @Override
  public void run()
  {
    String str1 = this.firstArg != null ? this.firstArg : "";
    String str2 = this.secondArg != null ? this.secondArg : "";
    // extra arguments are passed as one string separated by \u0001
    String str3 = ((this.argList != null) && (this.argList.length > 0)) ? TextUtils.join("\u0001", this.argList) : "";
    LuaJavaBridge.callLuaGlobalFunctionWithSplitArgs("lua_callback", this.funcType, str1, str2, str3);
  }
}
