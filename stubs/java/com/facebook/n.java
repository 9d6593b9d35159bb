// Stand-in for the Facebook SDK's callback (see j).
package com.facebook;

public interface n<T> {
    void onSuccess(T result);

    void onCancel();

    /** The login failed. */
    void a(q error);
}
