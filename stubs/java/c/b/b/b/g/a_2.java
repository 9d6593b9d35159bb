// Stand-in for Google Play services' task completion listener (see c_2).
package c.b.b.b.g;

public interface a_2<T> {
    /** The task completed. */
    void a(c_2<T> task);
}
