package com.mathworks.filesystem_adapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import consolehost.ConsoleHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Starts the services once, as the console host does, sends them the browser's messages and
 * records what they publish to the browser, as the browser would read it.
 */
public final class TestHost {
    private static final Gson GSON = new Gson();
    /**
     * Copy-on-write because the services publish from their own threads while tests read; each
     * read sees a snapshot.
     */
    private static final List<Published> PUBLISHED = new CopyOnWriteArrayList<>();

    public record Published(String channel, JsonElement data) {}

    static {
        // Runs once per JVM, on first use of the class; each publication is stored as a JSON tree.
        ConsoleHost.start((channel, data) -> PUBLISHED.add(new Published(channel, GSON.toJsonTree(data))));
    }

    private TestHost() {}

    /**
     * @return the position after the last message published so far
     */
    public static int mark() {
        // Positions stay valid because entries are only ever appended.
        return PUBLISHED.size();
    }

    /**
     * Sends a message from the browser; the JSON may use single quotes.
     */
    public static void send(String channel, String json) {
        // Gson's parseString is lenient, which is what lets single-quoted JSON through.
        ConsoleHost.send(channel, ConsoleHost.decode(JsonParser.parseString(json)));
    }

    /**
     * Waits up to ten seconds for a message on the channel, published after the mark, that matches.
     */
    public static JsonElement await(int mark, String channel, Predicate<JsonElement> match) {
        // Busy-polls: onSpinWait is only a hint, so this can keep a core busy for the full ten
        // seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            JsonElement found = find(mark, channel, match);
            if (found != null) {
                return found;
            }
            Thread.onSpinWait();
        }
        throw new AssertionError("Nothing matching was published on " + channel + " after " + mark + ": " + PUBLISHED);
    }

    /**
     * @return the first message on the channel after the mark that matches, or null
     */
    public static JsonElement find(int mark, String channel, Predicate<JsonElement> match) {
        // skip drops everything before the mark, on every channel, before the channel is checked.
        return PUBLISHED.stream().skip(mark)
                .filter(p -> p.channel().equals(channel) && match.test(p.data()))
                .map(Published::data).findFirst().orElse(null);
    }

    /**
     * Waits until every browser message sent so far has been handled.
     */
    public static void sync() {
        int mark = mark();
        // Relies on messages being handled in order: this reply comes only after earlier sends are
        // done.
        send("/matlab/cfbValidationServiceChannel", "{'request':'getInvalidCharactersReq'}");
        await(mark, "/matlab/cfbValidationServiceChannel", data -> true);
    }

    /**
     * @return whether the message has the identifier
     */
    public static Predicate<JsonElement> identifier(String identifier) {
        // Checking has first makes a non-object or a message without an identifier a non-match
        // rather than an exception.
        return data -> data.isJsonObject() && data.getAsJsonObject().has("identifier")
                && data.getAsJsonObject().get("identifier").getAsString().equals(identifier);
    }
}
