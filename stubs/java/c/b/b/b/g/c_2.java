// Stand-in for Google Play services' Task: always complete, with a result or an exception.
package c.b.b.b.g;

import android.app.Activity;

public class c_2<T> {
    private final T result;
    private final Exception exception;

    public c_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The result, or the exception of the given type. */
    public <X extends Throwable> T a(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /** Adds a completion listener; the task is complete, so it runs now. */
    public c_2<T> a(Activity activity, a_2<T> listener) {
        listener.a(this);
        return this;
    }
}
