/*
 * Shows at most one image and one HTML web view over the game, each held in a static field and
 * added to the activity's root layout. Positions and sizes arrive in game coordinates and are
 * multiplied by the device scale factors into pixel margins and dimensions. Show calls replace any
 * existing view, move calls only change the margins, and hide or remove calls take the view out
 * and clear the field.
 */
package com.minelor.engine.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.DeviceInfo;

import java.io.InputStream;

public class WebViewOverlay {
    private static ImageView imageView = null;
    private static WebView webView = null;

    public static void hideImage() {
        if (imageView != null) {
            GameActivity.instance.getRootLayout().removeView(imageView);
            imageView = null;
        }
    }

    public static void moveImage(int x, int y) {
        if (imageView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            float scaleX = DeviceInfo.getScaleX();
            float scaleY = DeviceInfo.getScaleY();

            // Example: x 100 with scaleX 1.5 gives a left margin of 150; the cast truncates, so
            // 101 gives 151 rather than 151.5. Width and height are left untouched.
            params.leftMargin = (int) (x * scaleX);
            params.topMargin = (int) (y * scaleY);
            imageView.setLayoutParams(params);
        }
    }

    private static void createWebView(int x, int y, int width, int height) {
        // Any previous web view is taken out of the layout first, so showHtml always starts from a
        // fresh page.
        if (webView != null) {
            GameActivity.instance.getRootLayout().removeView(webView);
            webView = null;
        }

        webView = new WebView(GameActivity.instance);
        float scaleX = DeviceInfo.getScaleX();
        float scaleY = DeviceInfo.getScaleY();
        int iWidth = (int) (width * scaleX);
        int iHeight = (int) (height * scaleY);
        int iX = (int) (x * scaleX);
        int iY = (int) (y * scaleY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iWidth, iHeight);
        params.leftMargin = iX;
        params.topMargin = iY;

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Color 0 is fully transparent, letting the game show through the page background.
        webView.setBackgroundColor(0);
        webView.setHorizontalScrollBarEnabled(false);
        // This client hands resource URLs not starting with http or mail to the game instead of
        // loading them.
        webView.setWebViewClient(new CustomWebViewClient());
        GameActivity.instance.getRootLayout().addView(webView, params);
    }

    public static void showImage(String imageName, int x, int y, int width, int height) {
        if (imageView != null) {
            GameActivity.instance.getRootLayout().removeView(imageView);
            imageView = null;
        }

        try {
            imageView = new ImageView(GameActivity.instance);
            float scaleX = DeviceInfo.getScaleX();
            float scaleY = DeviceInfo.getScaleY();
            int iWidth = (int) (width * scaleX);
            int iHeight = (int) (height * scaleY);
            int iX = (int) (x * scaleX);
            int iY = (int) (y * scaleY);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iWidth, iHeight);
            params.leftMargin = iX;
            params.topMargin = iY;
            // The view is added before the bitmap is decoded, so a missing or unreadable asset
            // leaves an empty view in place and only logs the exception.
            GameActivity.instance.getRootLayout().addView(imageView, params);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel and keeps no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inInputShareable = true;
            options.inPurgeable = true;
            // imageName is a bare name: the asset folder prefix and the .png extension are added
            // here.
            InputStream stream = GameActivity.instance.getAssets().open("kkk_res/" + imageName + ".png");
            Bitmap bmp = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            imageView.setImageBitmap(bmp);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage(), e);
        }
    }

    public static void setWebViewHidden(boolean hidden) {
        if (webView == null) {
            return;
        }
        // INVISIBLE keeps the view's space in the layout, and the page stays loaded for a later
        // show.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        webView.setVisibility(visibility);
    }

    public static void removeWebView() {
        if (webView != null) {
            GameActivity.instance.getRootLayout().removeView(webView);
            webView = null;
        }
    }

    public static void moveWebView(int x, int y) {
        if (webView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            float scaleX = DeviceInfo.getScaleX();
            float scaleY = DeviceInfo.getScaleY();
            params.leftMargin = (int) (x * scaleX);
            params.topMargin = (int) (y * scaleY);
            webView.setLayoutParams(params);
        }
    }

    public static void showHtml(String html, int x, int y, int width, int height) {
        createWebView(x, y, width, height);
        // Both the base URL and the history URL are null; the HTML is loaded as a UTF-8 text/html
        // string into the new view.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
