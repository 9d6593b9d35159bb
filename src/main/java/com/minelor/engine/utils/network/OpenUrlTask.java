/*
 * Opens a URL from the UI thread: market and onemobile links go straight to startActivity, and
 * anything else goes through an app chooser titled by the open_url_tip string. If a market link
 * cannot be opened, it is retried as the matching web store page; other failures are only logged.
 */
package com.minelor.engine.utils.network;

import android.content.Intent;
import android.net.Uri;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.Logger;
import com.minelor.engine.device.ResourceIds;

final class OpenUrlTask
  implements Runnable
{
  final String url;

  OpenUrlTask(String url)
  {
    this.url = url;
  }

  @Override
  public void run()
  {
    try
    {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
      // indexOf matches the scheme anywhere in the URL, not only at the start.
      if (this.url.indexOf("market://") != -1) {
        GameActivity.instance.startActivity(intent);
      } else if (this.url.indexOf("onemobile://") != -1) {
        GameActivity.instance.startActivity(intent);
      } else {
        Intent chooser = Intent.createChooser(intent, GameActivity.instance.getString(ResourceIds.getStringId("open_url_tip")));
        GameActivity.instance.startActivity(chooser);
      }
    }
    catch (Exception e)
    {
      if (this.url.indexOf("market://") != -1) {
        // strip the "market://details?" prefix and open the web store page instead
        String webUrl = "http://play.google.com/store/apps/details?" + this.url.substring(17);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        GameActivity.instance.startActivity(Intent.createChooser(webIntent, GameActivity.instance.getString(ResourceIds.getStringId("open_url_tip"))));
      } else {
        Logger.logException("ExtHttpConnection", e);
      }
    }
  }
}
