// Plain stand-in for the host's engine interface: told when a host command completes.
package com.mathworks.jmi;

public interface CompletionObserver {
    void completed(int status, Object result);
}
