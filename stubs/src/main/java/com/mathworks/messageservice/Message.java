// Plain stand-in for the host's message service: one message from the browser.
package com.mathworks.messageservice;

public final class Message {
    private final Object data;

    public Message(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
