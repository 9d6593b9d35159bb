// Stand-in for the Facebook SDK's exception (see j).
package com.facebook;

public class q extends RuntimeException {
    public q(String message) {
        super(message);
    }
}
