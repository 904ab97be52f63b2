// Plain stand-in for the host's message service: named channels between the browser and Java.
package com.mathworks.messageservice;

import com.mathworks.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * What Java publishes goes to the browser side only; what the browser sends goes to the
 * channel's subscribers, in the order they subscribed.
 */
public final class MessageService {
    private final Map<String, List<Subscriber>> subscribers = new ConcurrentHashMap<>();
    private volatile BiConsumer<String, Object> browser = (channel, data) -> { };

    MessageService() {}

    public void publish(String channel, Object data) {
        browser.accept(channel, data);
    }

    public void subscribe(String channel, Subscriber subscriber) {
        subscribers.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(subscriber);
    }

    /**
     * Sets the browser side, which gets every published message.
     */
    public void setBrowser(BiConsumer<String, Object> browser) {
        this.browser = browser;
    }

    /**
     * Hands a message from the browser to each subscriber of its channel; a subscriber that
     * throws is logged and the others still get the message.
     */
    public void receive(String channel, Object data) {
        for (Subscriber subscriber : subscribers.getOrDefault(channel, List.of())) {
            try {
                subscriber.handle(new Message(data));
            } catch (RuntimeException e) {
                Log.logException(e);
            }
        }
    }
}
