package com.minelor.engine.utils.network;

import android.content.Intent;
import android.net.Uri;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.Logger;
import com.minelor.engine.device.ResourceIds;

/**
 * Runs on the UI thread.
 */
final class OpenUrlTask
  implements Runnable
{
  final String url;

  OpenUrlTask(String paramString)
  {
    this.url = paramString;
  }

  @Override
  public void run()
  {
    try
    {
      Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
      if (this.url.indexOf("market://") != -1) {
        GameActivity.instance.startActivity(localIntent);
      } else if (this.url.indexOf("onemobile://") != -1) {
        GameActivity.instance.startActivity(localIntent);
      } else {
        Intent localIntent1 = Intent.createChooser(localIntent, GameActivity.instance.getString(ResourceIds.getStringId("open_url_tip")));
        GameActivity.instance.startActivity(localIntent1);
      }
    }
    catch (Exception localException)
    {
      // Only market links get the web fallback; other failures are just logged.
      if (this.url.indexOf("market://") != -1) {
        // strip the "market://details?" prefix and open the web store page instead
        String str = "http://play.google.com/store/apps/details?" + this.url.substring(17);
        Intent localIntent2 = new Intent("android.intent.action.VIEW", Uri.parse(str));
        GameActivity localGameActivity = GameActivity.instance;
        GameActivity.instance.startActivity(Intent.createChooser(localIntent2, localGameActivity.getString(ResourceIds.getStringId("open_url_tip"))));
      } else {
        Logger.logException("ExtHttpConnection", localException);
      }
    }
  }
}
