// Plain stand-in for the host's message service: one message from the browser.
package com.mathworks.messageservice;

public final class Message {
    private final String channel;
    private final Object data;

    public Message(String channel, Object data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public Object getData() {
        return data;
    }
}
