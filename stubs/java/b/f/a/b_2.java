// Stand-in for the support library's file provider: the content Uri of a shared file.
package b.f.a;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class b_2 {
    /** content://authority/file-path */
    public static Uri a(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
