// Stand-in for Google Play services' API client callbacks.
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class f {
    public interface b_2 {
        /** Connected. */
        void f(Bundle connectionHint);

        /** Connection suspended. */
        void a(int cause);
    }

    public interface c_2 {
        /** Connection failed. */
        void a(ConnectionResult result);
    }
}
