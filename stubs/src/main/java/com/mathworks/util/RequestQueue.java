// Plain stand-in for the host's request queue, handed to the folder lists it watches.
package com.mathworks.util;

public final class RequestQueue {
    public RequestQueue(String name) {
    }
}
