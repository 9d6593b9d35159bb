// Stand-in for an SDK's holder of the current activity.
package c.d.a;

import android.app.Activity;

public class a_2 {
    public static Activity a;
}
