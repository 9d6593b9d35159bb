// Stand-in for the Facebook SDK's login manager (see com.facebook.j). The login screen is a plain
// Intent; its result carries the extras USER_ID and TOKEN.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.b_2;
import com.facebook.j;
import com.facebook.n;

import java.util.ArrayList;
import java.util.Collection;

public class J {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String USER_ID = "user_id";
    public static final String TOKEN = "token";
    public static final int REQUEST_CODE = 64206;

    private static final J instance = new J();

    private x behaviour = x.NATIVE_WITH_FALLBACK;

    /** The login manager. */
    public static J b() {
        return instance;
    }

    /** The login behaviour. */
    public x a() {
        return behaviour;
    }

    /** The default login behaviour. */
    public x c() {
        return x.NATIVE_WITH_FALLBACK;
    }

    /** Sets the login behaviour. */
    public J a(x behaviour) {
        this.behaviour = behaviour;
        return this;
    }

    /** Logs in with read permissions. */
    public void b(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Registers the login callback with the manager. */
    public void a(j callbackManager, n<L> callback) {
        ((LoginCallbacks) callbackManager).callback = callback;
    }

    /** Logs out. */
    public void d() {
        b_2.setCurrent(null);
    }
}
