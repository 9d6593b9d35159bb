/*
 * Bridges the Java side of the game to the native GL engine. Native methods push paths, lifecycle
 * changes, frames, resizes, touch and sensor events down to the engine. Static Java methods give
 * native code access to view creation, bundled resources, the accelerometer and GL context
 * switching. View geometry lives in static fields that setViewSettings overwrites. Most Java
 * methods go through GameActivity.instance, so they need that activity to exist; setCurrentContext
 * also needs the gameView that createView assigns.
 */
package com.minelor.engine.utils.gl;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.device.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GL2JNILib {
    /**
     * These are the geometry defaults until setViewSettings supplies real values: an origin of
     * 16,16 and zero size and density.
     */
    public static int viewX = 16;
    public static int viewY = 16;
    public static int viewWidth = 0;
    public static int viewHeight = 0;
    public static int viewDensity = 0;

    public static void createView() {
        // The view is built with false as its second argument and then attached to the activity's
        // root layout.
        GameActivity.instance.gameView = new GlJniSurfaceView(GameActivity.instance, false);
        GameActivity.instance.getRootLayout().addView(GameActivity.instance.gameView);
    }

    public static native void getViewSettings();

    public static native void setPaths(String sapkDir, String locSapkDir, String cacheDir, String obbDir);

    public static native void initGL(); 

    public static native void step();

    public static native void resize(int w, int h);

    public static native void touchEvent(int action, int id, int x, int y); 

    public static native void accelerometerEvent(float x, float y, float z);

    public static native void stateChanged(boolean paused);

    public static native int getNumExtraContext();

    public static native void setNumExtraContext(int inVal);

    public static byte[] getResource(String resourceName) {
        // An IOException, a missing resource among them, is logged and returns null instead of
        // propagating.
        try {
            // Strip a leading dot so the name resolves against this class's resources.
            if (resourceName.startsWith("."))
                resourceName = resourceName.substring(1);
            InputStream stream = GL2JNILib.class.getResourceAsStream(resourceName);
            if (stream == null)
                throw new FileNotFoundException(resourceName);
            DataInputStream reader = new DataInputStream(stream);
            // The available() count only goes to standard output; the loop below does the actual
            // reading.
            System.out.print("getResource " + resourceName + ": " + reader.available() + " bytes");
            // available() may count only part of the resource, so it is read to its end.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = reader.read(chunk)) != -1)
                buffer.write(chunk, 0, read);
            reader.close();
            return buffer.toByteArray();
        } catch (IOException e) {
            Logger.logException("GL2JNILib", e);
            return null;
        }
    }

    public static void setupPaths() {
        // With version code 12 and package com.example.game, the name is
        // "/main.12.com.example.game.obb", appended to the activity's OBB directory. The file's
        // existence is not checked here.
        String obbFileName = "/main." + DeviceInfo.getVersionCode() + "." + GameActivity.instance.getPackageName() + ".obb";
        String expPath = GameActivity.instance.getObbDir() + obbFileName;

        Logger.logVerbose("GL2JNILib", "setupPaths obb path = " + expPath);
        // The argument order must match the native signature: app path, document path, cache path,
        // then expansion file path.
        setPaths(
                DeviceInfo.getAppPath(),
                DeviceInfo.getDocumentPath(),
                DeviceInfo.getCachePath(),
                expPath);
    }

    public static void enableAccelerometer(boolean bEnable, int nHardwareLevel, int durationUs) {
        // Forwards all three arguments unchanged to the activity.
        GameActivity.instance.enableAccelerometer(bEnable, nHardwareLevel, durationUs);
    }

    public static void setViewSettings(int x, int y, int width, int height, int density) {
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
        viewDensity = density;
    }

    public static boolean setCurrentContext(int context) {
        // Returns whatever the view reports for switching to the given context index. A null
        // gameView here raises NullPointerException.
        return GameActivity.instance.gameView.setCurrentContext(context);
    }
}
