// Stand-in for GGPoker's PokerCraft hand server (run: java stubs/StandInGGPokerServer.java --port 8090 --hands DIR
// --token PokerCraftToken [--starred SG1,SG2]). It answers the program's GGPokerHandsAsZipRetriever from a folder of GG
// hand-history and tournament-summary files (.txt): the Spin&Gold tournaments of a date range with their starred hands
// (GET /api/spin-and-gold/tournaments?from=&to=), the hero's nickname (GET /api/user), and zips of the hand files and of
// the summary files of the asked tournaments (POST /api/hand-histories/download, /api/tournament-summaries/download with
// {"tournamentIds":[...]}), as GGPoker sends them. Calls need "Authorization: Bearer <token>". JDK classes only.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInGGPokerServer {

    private static final Pattern TOURNAMENT = Pattern.compile("Tournament #(\\d+)");
    private static final Pattern DATE = Pattern.compile("(\\d{4})/(\\d{2})/(\\d{2}) \\d{1,2}:\\d{2}:\\d{2}");
    private static final Pattern HAND = Pattern.compile("Poker Hand #([A-Za-z0-9]+):");
    private static final Pattern HERO = Pattern.compile("Dealt to (\\S+) \\[");
    private static final Pattern QUOTED = Pattern.compile("\"(\\d+)\"");

    record GGFile(Path path, String tournamentId, LocalDate date, boolean hands, List<String> handIds) {
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        String token = options.getOrDefault("token", "");
        Set<String> starred = Set.of(options.getOrDefault("starred", "").split(","));
        List<GGFile> files = new ArrayList<>();
        String hero = "Hero";
        try (Stream<Path> paths = Files.walk(Path.of(options.getOrDefault("hands", ".")))) {
            for (Path path : paths.filter(p -> p.toString().endsWith(".txt")).toList()) {
                String text = Files.readString(path);
                Matcher tournament = TOURNAMENT.matcher(text);
                Matcher date = DATE.matcher(text);
                if (!tournament.find() || !date.find()) {
                    continue;
                }
                List<String> handIds = HAND.matcher(text).results().map(m -> m.group(1)).toList();
                Matcher heroMatcher = HERO.matcher(text);
                if (!handIds.isEmpty() && heroMatcher.find()) {
                    hero = heroMatcher.group(1);
                }
                files.add(new GGFile(path, tournament.group(1),
                        LocalDate.of(Integer.parseInt(date.group(1)), Integer.parseInt(date.group(2)), Integer.parseInt(date.group(3))),
                        !handIds.isEmpty(), handIds));
            }
        }
        String nickname = hero;

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(options.getOrDefault("port", "8090"))), 0);
        server.createContext("/", exchange -> {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    send(exchange, 401, "{\"message\":\"not signed in to PokerCraft\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                    return;
                }
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/api/spin-and-gold/tournaments")) {
                    Map<String, String> query = new HashMap<>();
                    String rawQuery = exchange.getRequestURI().getQuery();
                    for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                        query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                    }
                    LocalDate from = query.containsKey("from") ? LocalDate.parse(query.get("from")) : LocalDate.MIN;
                    LocalDate to = query.containsKey("to") ? LocalDate.parse(query.get("to")) : LocalDate.MAX;
                    Set<String> ids = files.stream()
                            .filter(f -> !f.date().isBefore(from) && !f.date().isAfter(to))
                            .map(GGFile::tournamentId)
                            .collect(Collectors.toCollection(LinkedHashSet::new));
                    String tournaments = ids.stream().map(id -> "{\"id\":\"" + id + "\",\"starredHands\":["
                            + files.stream().filter(f -> f.tournamentId().equals(id)).flatMap(f -> f.handIds().stream())
                                    .filter(starred::contains).map(h -> "\"" + h + "\"").collect(Collectors.joining(","))
                            + "]}").collect(Collectors.joining(","));
                    send(exchange, 200, ("{\"tournaments\":[" + tournaments + "]}").getBytes(StandardCharsets.UTF_8), "application/json");
                } else if (path.equals("/api/user")) {
                    send(exchange, 200, ("{\"nickname\":\"" + nickname + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
                } else if (path.equals("/api/hand-histories/download") || path.equals("/api/tournament-summaries/download")) {
                    Set<String> asked = QUOTED.matcher(body).results().map(m -> m.group(1)).collect(Collectors.toSet());
                    boolean hands = path.startsWith("/api/hand");
                    ByteArrayOutputStream zip = new ByteArrayOutputStream();
                    try (ZipOutputStream out = new ZipOutputStream(zip)) {
                        for (GGFile file : files) {
                            if (file.hands() == hands && asked.contains(file.tournamentId())) {
                                out.putNextEntry(new ZipEntry(file.path().getFileName().toString()));
                                out.write(Files.readAllBytes(file.path()));
                                out.closeEntry();
                            }
                        }
                    }
                    System.out.println((hands ? "Hands" : "Summaries") + " of " + asked.size() + " tournaments sent");
                    send(exchange, 200, zip.toByteArray(), "application/zip");
                } else {
                    send(exchange, 404, new byte[0], "text/plain");
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain");
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort() + " with " + files.size() + " files of " + nickname);
        System.out.flush();
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}
