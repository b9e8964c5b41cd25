// Stand-in for the ZalviTia Chrome extension (run: java stubs/StandInChromeExtension.java --port 8765 --status true
// --version 1.2 --auth PokerCraftToken [--key KEY] [--silent true]). It connects to the program's local websocket and
// answers its requests {"id":1,"type":"status|version|auth|iv"} with {"id":1,"data":...} from its command line:
// the auth is sent AES/CBC/PKCS5Padding-encrypted (base64) with the shared key (the program's zalvitia.extension.key,
// same default) and a random IV that the "iv" request gives. With --silent true it connects and never answers.
// JDK classes only.

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInChromeExtension {

    private static final Pattern REQUEST = Pattern.compile("\"id\"\\s*:\\s*(\\d+).*\"type\"\\s*:\\s*\"(\\w+)\"|\"type\"\\s*:\\s*\"(\\w+)\".*\"id\"\\s*:\\s*(\\d+)");

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(options.getOrDefault("key", "zalvitia-chrome-extension-aeskey").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
        String auth = Base64.getEncoder().encodeToString(cipher.doFinal(options.getOrDefault("auth", "").getBytes(StandardCharsets.UTF_8)));

        Map<String, String> answers = Map.of(
                "status", options.getOrDefault("status", "true"),
                "version", "\"" + options.getOrDefault("version", "1.1") + "\"",
                "auth", "\"" + auth + "\"",
                "iv", "\"" + Base64.getEncoder().encodeToString(iv) + "\"");
        boolean silent = Boolean.parseBoolean(options.getOrDefault("silent", "false"));
        CompletableFuture<Void> closed = new CompletableFuture<>();

        HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://127.0.0.1:" + options.getOrDefault("port", "8765")), new WebSocket.Listener() {
                    private final StringBuilder text = new StringBuilder();

                    @Override
                    public void onOpen(WebSocket webSocket) {
                        System.out.println("Connected");
                        System.out.flush();
                        webSocket.request(1);
                    }

                    @Override
                    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                        text.append(data);
                        if (last) {
                            String message = text.toString();
                            text.setLength(0);
                            System.out.println("Request " + message);
                            Matcher matcher = REQUEST.matcher(message);
                            if (!silent && matcher.find()) {
                                String id = matcher.group(1) != null ? matcher.group(1) : matcher.group(4);
                                String type = matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
                                webSocket.sendText("{\"id\":" + id + ",\"data\":" + answers.getOrDefault(type, "null") + "}", true);
                            }
                        }
                        webSocket.request(1);
                        return null;
                    }

                    @Override
                    public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
                        closed.complete(null);
                        return null;
                    }

                    @Override
                    public void onError(WebSocket webSocket, Throwable error) {
                        error.printStackTrace();
                        closed.complete(null);
                    }
                }).join();
        closed.join();
        System.out.println("Disconnected");
    }
}
