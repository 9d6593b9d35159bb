/*
 * Looks up Android resource ids by name and type inside the app's own package, with one shorthand
 * per resource type; context must be assigned before any lookup runs.
 */
package com.minelor.engine.device;

import android.content.Context;

public class ResourceIds {
    public static Context context;

    public static int getAnimId(String name) {
        return getResourceId(name, "anim");
    }

    /**
     * getIdentifier returns 0 when no resource matches, so an unknown name yields 0 rather than an
     * exception.
     */
    public static int getResourceId(String name, String type) {
        return ResourceIds.context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(String name) {
        return getResourceId(name, "drawable");
    }

    public static int getViewId(String name) {
        return getResourceId(name, "id");
    }

    public static int getLayoutId(String name) {
        return getResourceId(name, "layout");
    }

    public static int getStringId(String name) {
        return getResourceId(name, "string");
    }
}
