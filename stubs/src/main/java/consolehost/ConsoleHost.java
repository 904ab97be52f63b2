// Plain stand-in for the host: starts the project's services as the host does at connector start,
// and carries the browser's messages, one JSON line each, on standard input and output.
package consolehost;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mathworks.filesystem_adapter.JSDCommunicator;
import com.mathworks.filesystem_adapter.reports.ReportsMLOnlineCommunicator;
import com.mathworks.filesystem_adapter.services.AddressBarFileDataService;
import com.mathworks.filesystem_adapter.services.PathDataService;
import com.mathworks.filesystem_adapter.services.actiondataservice.JSActionsSynchronizer;
import com.mathworks.filesystem_adapter.services.filechooserservice.FileChooserService;
import com.mathworks.filesystem_adapter.services.filedataservice.FileDataService;
import com.mathworks.filesystem_adapter.services.validationService.ValidationService;
import com.mathworks.matlabserver.connector.api.Connector;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.util.Log;
import com.mathworks.util.ThreadUtils;

import java.awt.Dialog;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

public final class ConsoleHost {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Delivers the browser's messages in order, apart from the reading of input. */
    private static final ExecutorService BROWSER_MESSAGES = ThreadUtils.newSingleDaemonThreadExecutor("BrowserMessages");
    private static volatile long lastActivity = System.nanoTime();

    private ConsoleHost() {}

    public static void main(String[] args) throws IOException, InterruptedException {
        start((channel, data) -> {
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("channel", channel);
            line.put("data", data);
            String json = GSON.toJson(line);
            synchronized (System.out) {
                System.out.println(json);
                System.out.flush();
            }
        });
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                try {
                    JsonObject message = JsonParser.parseString(line).getAsJsonObject();
                    send(message.get("channel").getAsString(), decode(message.get("data")));
                } catch (RuntimeException e) {
                    Log.logException(e);
                }
            }
        }
        BROWSER_MESSAGES.shutdown();
        // Every message read is handled first, unless one waits on a dialog no one can close here.
        while (!BROWSER_MESSAGES.awaitTermination(100, TimeUnit.MILLISECONDS)
                && Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof Dialog && w.isShowing())) {
        }
        while (System.nanoTime() - lastActivity < 1_000_000_000L) {
            Thread.sleep(100);
        }
        FileDataService.stop();
        System.exit(0);
    }

    /**
     * Starts the connector, calls what the host calls at connector start, then the file browser's
     * services; the browser side gets every published message.
     */
    public static void start(BiConsumer<String, Object> browser) {
        Connector.ensureServiceOn();
        MessageServiceFactory.getMessageService().setBrowser((channel, data) -> {
            lastActivity = System.nanoTime();
            browser.accept(channel, data);
        });
        JSActionsSynchronizer.startListening();
        ReportsMLOnlineCommunicator.startListening();
        FileChooserService.start();
        ValidationService.start();
        JSDCommunicator.initialize();
        PathDataService.start();
        AddressBarFileDataService.start();
        FileDataService.start();
    }

    /**
     * Hands a message from the browser to the channel's subscribers, on the host's thread for
     * browser messages.
     */
    public static void send(String channel, Object data) {
        BROWSER_MESSAGES.submit(() -> {
            lastActivity = System.nanoTime();
            MessageServiceFactory.getMessageService().receive(channel, data);
            lastActivity = System.nanoTime();
        });
    }

    /**
     * Decodes browser JSON as the project reads it: objects as HashMap, arrays of strings (and
     * empty ones) as String[], arrays of objects as HashMap[], other arrays as Object[], numbers as
     * Double.
     */
    public static Object decode(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), decode(e.getValue())));
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> items = new ArrayList<>();
            json.getAsJsonArray().forEach(item -> items.add(decode(item)));
            if (items.stream().allMatch(item -> item instanceof String)) {
                return items.toArray(new String[0]);
            }
            if (items.stream().allMatch(item -> item instanceof HashMap)) {
                return items.toArray(new HashMap[0]);
            }
            return items.toArray();
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return primitive.getAsDouble();
        }
        return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
    }
}
