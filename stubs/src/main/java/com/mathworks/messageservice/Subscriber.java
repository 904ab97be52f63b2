// Plain stand-in for the host's message service: receives the browser's messages on a channel.
package com.mathworks.messageservice;

public interface Subscriber {
    void handle(Message message);
}
