// A stand-in for the app's server, which cannot be had here: every endpoint of HomeApi and MineApi,
// answering {code, message, content} (10000 = success) from in-memory state loaded from
// stubs/server/seed.json (users, topics, channels, pieces, banners, quizzes, messages, version) and
// changed by the requests (logins, likes, follows, dislikes, comments, uploads, published pieces).
// It also serves the files the seed points at (made in code at start-up) and the uploaded ones.
// Verify codes stand in for the SMS service: read them with lastCode(mobile).
package com.tool.audio.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tool.audio.stub.Seed.*;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BackendServer {
    public static final int DEFAULT_PORT = 18080;
    static final int OK = 10000, BAD_REQUEST = 10001, NOT_LOGGED_IN = 10002, WRONG_CODE = 10003,
            NOT_FOUND = 10004, FORBIDDEN = 10005;
    static final int PAGE = 10;
    private static final String SEED_URL = "http://127.0.0.1:" + DEFAULT_PORT + "/";
    /** JVM-wide (a system property): the verify codes of the server startDefault() started. */
    private static final String SHARED_CODES = "com.tool.audio.stub.BackendServer.codes";
    private static BackendServer shared;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private Map<String, String> codes = new ConcurrentHashMap<>();
    private HttpServer http;
    private String base;
    private Seed db;
    private int nextId;

    /**
     * Starts the one shared server of this JVM on port 18080, or returns it if already running. Each
     * Robolectric sandbox loads this class anew, so the running server is found through a system
     * property; a later class loader gets a handle that shares its verify codes.
     */
    @SuppressWarnings("unchecked")
    public static BackendServer startDefault() throws IOException {
        synchronized (System.getProperties()) {
            if (shared != null) return shared;
            Map<String, String> running = (Map<String, String>) System.getProperties().get(SHARED_CODES);
            if (running == null) {
                shared = new BackendServer().start(DEFAULT_PORT);
                System.getProperties().put(SHARED_CODES, shared.codes);
            } else {
                shared = new BackendServer();
                shared.codes = running;
                shared.base = "http://127.0.0.1:" + DEFAULT_PORT + "/";
            }
            return shared;
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Backend replacement running at " + server.baseUrl() + " (Ctrl-C stops it)");
    }

    /** Loads the seed, makes the files it points at and listens on 127.0.0.1:port. */
    public BackendServer start(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        String text = Files.readString(Path.of("stubs/server/seed.json")).replace(SEED_URL, base);
        db = gson.fromJson(text, Seed.class);
        for (User u : db.users) u.likes.forEach(id -> findPiece(id).ifPresent(p -> p.give_num++));
        nextId = Stream.of(db.users.stream().mapToInt(u -> u.id), db.pieces.stream().mapToInt(p -> p.id),
                db.comments.stream().mapToInt(c -> c.id)).flatMapToInt(s -> s).max().orElse(0) + 1;
        makeSeedFiles(text);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return this;
    }

    public void stop() {
        synchronized (System.getProperties()) {
            if (http != null) http.stop(0);
            if (System.getProperties().get(SHARED_CODES) == codes) System.getProperties().remove(SHARED_CODES);
            if (shared == this) shared = null;
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return base;
    }

    /** The verify code last sent to this phone number and not used yet, or null. */
    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] data = files.get(path.substring(7));
                if (data == null) send(ex, 404, "text/plain", "no such file".getBytes());
                else send(ex, 200, mimeOf(path), data);
                return;
            }
            if (path.startsWith("/share/") || path.startsWith("/result/")) {
                String page;
                synchronized (this) { page = page(path); }
                if (page == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, Object> answer = new LinkedHashMap<>();
            int status = 200;
            try {
                Object content;
                synchronized (this) {
                    User me = userOf(ex.getRequestHeaders().getFirst("token"));
                    content = path.equals("/api/v1/upload")
                            ? upload(me, body, ex.getRequestHeaders().getFirst("Content-Type"))
                            : route(path, json(body), me);
                }
                answer.put("code", OK);
                answer.put("message", "success");
                if (content != null) answer.put("content", content);
            } catch (Fail f) {
                if (f.code == NOT_FOUND && f.getMessage().startsWith("no such endpoint")) status = 404;
                answer.put("code", f.code);
                answer.put("message", f.getMessage());
            }
            send(ex, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    /** A failed request: its code and message go into the envelope. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static JsonObject json(byte[] body) {
        if (body.length == 0) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException ignored) {
        }
        throw new Fail(BAD_REQUEST, "bad request: the body is not a JSON object");
    }

    /** An int field, sent as a number or a numeric string ("" and absent = 0). */
    private static int num(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) return 0;
        try {
            return Integer.parseInt(e.getAsString().trim());
        } catch (NumberFormatException x) {
            throw new Fail(BAD_REQUEST, "bad request: " + key + " is not a number");
        }
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    // ---------------------------------------------------------------- endpoints

    private Object route(String path, JsonObject b, User me) {
        int p = num(b, "p");
        switch (path) {
            // ---- HomeApi
            case "/api/v1/topic/banner": return db.banners;
            case "/api/v1/topic": return page(db.topics.stream().map(this::topicJson), p);
            case "/api/v1/search/recommend_topic":
                return db.topics.stream().sorted(Comparator.comparingInt((Topic t) -> -t.topic_heat))
                        .limit(5).map(this::topicJson).collect(Collectors.toList());
            case "/api/v1/search/topic":
                return page(db.topics.stream().filter(t -> has(t.topic_name, str(b, "kw"))).map(this::topicJson), p);
            case "/api/v1/search/users":
                return page(db.users.stream().filter(u -> has(u.nickname, str(b, "kw"))).map(u -> userJson(u, me)), p);
            case "/api/v1/search/content":
                return piecePage(q -> has(q.title, str(b, "kw")) || has(q.introduction, str(b, "kw"))
                        || has(q.info.replaceAll("<[^>]*>", ""), str(b, "kw")), me, p, false);
            case "/api/v1/search/recommend_content":
                return visible(me, true).sorted(Comparator.comparingLong((Piece q) -> -q.give_num)).limit(6)
                        .map(q -> pieceJson(q, me)).collect(Collectors.toList());
            case "/api/v1/topic/info": {
                return topicJson(topic(num(b, "topic_id")).orElseThrow(() -> new Fail(NOT_FOUND, "topic not found")));
            }
            case "/api/v1/audio/list": {
                int channel = num(b, "category_id"), topic = num(b, "topic_id");
                if (channel != 0) return piecePage(q -> q.channel_id == channel, me, p, true);
                if (topic != 0) return piecePage(q -> q.topic_id == topic, me, p, true);
                return piecePage(q -> me != null && me.follows.contains(q.author_id), me, p, true);
            }
            case "/api/v1/audio/save": return save(must(me), b);
            case "/api/v1/audio/collect": {
                Piece q = piece(num(b, "audio_id"));
                boolean like = num(b, "s_type") == 1;
                if (like ? must(me).likes.add(q.id) : must(me).likes.remove(q.id)) q.give_num += like ? 1 : -1;
                return null;
            }
            case "/api/v1/audio/dislike":
                must(me).dislikes.add(piece(num(b, "audio_id")).id);
                return null;
            case "/api/v1/recommend": return piecePage(q -> true, me, p, true);
            case "/api/v1/channel/list": return page(db.channels.stream(), p);
            case "/api/v1/sys_message":
                return page(db.messages.stream().sorted(Comparator.comparingLong((Msg m) -> -m.create_time)), p);
            case "/api/v1/question_bank/list":
                return page(db.banks.stream().map(k -> map("id", k.id, "title", k.title)), p);
            case "/api/v1/question/list": return bank(num(b, "bank_id")).questions;
            case "/api/v1/question_bank/record": return must(me).quiz;
            case "/api/v1/question/result": {
                Bank k = bank(num(b, "bank_id"));
                int score = num(b, "score");
                Result r = k.results.stream().filter(x -> x.min_score <= score && score <= x.max_score).findFirst()
                        .orElseThrow(() -> new Fail(NOT_FOUND, "no result for score " + score));
                Map<String, Object> out = map("id", r.id, "title", r.title, "text", r.text, "cover", r.cover, "url", r.url);
                if (me != null) me.quiz.add(0, map("bank_id", k.id, "bank_title", k.title, "score", score,
                        "result", out, "create_time", now()));
                return out;
            }
            case "/api/v1/version": return db.version;
            // ---- MineApi
            case "/api/v1/verify_code": {
                String mobile = mobile(str(b, "mobile"));
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(mobile, code);
                System.out.println("[backend stub] verify code for " + mobile + ": " + code);
                return null;
            }
            case "/api/v1/login": {
                User u = byCode(str(b, "account"), str(b, "verify_code"), "", "");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u.id);
                return map("token", token, "id", u.id, "nickname", u.nickname, "avatar", u.avatar,
                        "number", String.valueOf(100000 + u.id), "phone", u.phone, "gender", u.gender);
            }
            case "/api/v1/bind":   // the WeChat account's name and avatar go to the phone's user
                byCode(str(b, "mobile"), str(b, "verify_code"), str(b, "wx_name"), str(b, "wx_avatar"));
                return null;
            case "/api/v1/user/audio": {
                User u = author(num(b, "author_id"), me);
                return piecePage(q -> q.author_id == u.id, me, p, false);
            }
            case "/api/v1/user/like": {
                List<Integer> ids = new ArrayList<>(author(num(b, "author_id"), me).likes);
                Collections.reverse(ids);
                return page(ids.stream().map(this::findPiece).flatMap(Optional::stream).map(q -> pieceJson(q, me)), p);
            }
            case "/api/v1/user/follow": {
                List<Integer> ids = new ArrayList<>(author(num(b, "author_id"), me).follows);
                Collections.reverse(ids);
                return page(ids.stream().map(this::findUser).flatMap(Optional::stream).map(u -> userJson(u, me)), p);
            }
            case "/api/v1/author/follow": {
                User u = findUser(num(b, "author_id")).orElseThrow(() -> new Fail(NOT_FOUND, "author not found"));
                if (u == must(me)) throw new Fail(BAD_REQUEST, "you cannot follow yourself");
                if (num(b, "s_type") == 1) me.follows.add(u.id);
                else me.follows.remove(u.id);
                return null;
            }
            case "/api/v1/audio/delete": {
                Piece q = piece(num(b, "audio_id"));
                if (q.author_id != must(me).id) throw new Fail(FORBIDDEN, "only the author can delete this piece");
                db.pieces.remove(q);
                return null;
            }
            case "/api/v1/user/info": {
                User u = author(num(b, "author_id"), me);
                Map<String, Object> m = userJson(u, me);
                m.put("gender", u.gender);
                m.put("phone", u == me ? u.phone : "");
                m.put("focus_num", u.follows.size());
                m.put("fans_num", db.users.stream().filter(x -> x.follows.contains(u.id)).count());
                m.put("like_num", db.pieces.stream().filter(q -> q.author_id == u.id).mapToLong(q -> q.give_num).sum());
                return m;
            }
            case "/api/v1/audio/info": {
                Piece q = piece(num(b, "audio_id"));
                Map<String, Object> m = pieceJson(q, me);
                m.put("info", q.info);
                return m;
            }
            case "/api/v1/comments/list": {
                Piece q = piece(num(b, "audio_id"));
                return map("total_number", commentCount(q.id), "list", page(db.comments.stream()
                        .filter(c -> c.audio_id == q.id && c.parent_id == 0)
                        .sorted(Comparator.comparingLong((Comment c) -> -c.create_time).thenComparingInt(c -> -c.id))
                        .map(c -> commentJson(c, me)), p));
            }
            case "/api/v1/comments/add": {
                Piece q = piece(num(b, "audio_id"));
                Comment c = new Comment();
                c.content = str(b, "content");
                if (c.content.isEmpty()) throw new Fail(BAD_REQUEST, "the comment is empty");
                c.parent_id = num(b, "comments_id");
                if (c.parent_id != 0 && (comment(c.parent_id).parent_id != 0 || comment(c.parent_id).audio_id != q.id))
                    throw new Fail(NOT_FOUND, "comment not found under this audio");
                int replyId = num(b, "reply_id");
                if (replyId != 0 && (c.parent_id == 0 || comment(replyId).parent_id != c.parent_id))
                    throw new Fail(NOT_FOUND, "reply not found under this comment");
                if (replyId != 0) c.reply_to = comment(replyId).author_id;
                c.id = nextId++;
                c.audio_id = q.id;
                c.author_id = must(me).id;
                c.create_time = now();
                db.comments.add(c);
                return commentJson(c, me);
            }
            case "/api/v1/comments/like": {
                Comment c = comment(num(b, "comments_id"));
                if (num(b, "s_type") == 1) c.likes.add(must(me).id);
                else c.likes.remove(must(me).id);
                return null;
            }
            case "/api/v1/comments/delete": {
                int replyId = num(b, "reply_id");
                Comment c = comment(replyId != 0 ? replyId : num(b, "comments_id"));
                if (replyId != 0 && c.parent_id != num(b, "comments_id"))
                    throw new Fail(NOT_FOUND, "reply not found under this comment");
                if (c.author_id != must(me).id) throw new Fail(FORBIDDEN, "only its writer can delete a comment");
                db.comments.removeIf(x -> x == c || x.parent_id == c.id);
                return null;
            }
            default: throw new Fail(NOT_FOUND, "no such endpoint: " + path);
        }
    }

    /** The user of this phone (made if new) once the code sent to it is given; the code is used up. */
    private User byCode(String phone, String code, String name, String avatar) {
        String mobile = mobile(phone);
        if (code.isEmpty() || !code.equals(codes.get(mobile))) throw new Fail(WRONG_CODE, "wrong verify code");
        codes.remove(mobile);
        User u = db.users.stream().filter(x -> x.phone.equals(mobile)).findFirst().orElseGet(() -> {
            User n = new User();
            n.id = nextId++;
            n.phone = mobile;
            n.nickname = "user" + mobile.substring(mobile.length() - 4);
            db.users.add(n);
            return n;
        });
        if (!name.isEmpty()) u.nickname = name;
        if (!avatar.isEmpty()) u.avatar = avatar;
        return u;
    }

    private Object save(User me, JsonObject b) {
        Piece q = new Piece();
        q.audio_path = fileUrl(str(b, "audio_path"), "audio_path");
        q.cover = fileUrl(str(b, "cover"), "cover");
        q.title = str(b, "title");
        q.introduction = str(b, "content");
        if (q.title.isEmpty() || q.introduction.isEmpty()) throw new Fail(BAD_REQUEST, "title and content are needed");
        q.topic_id = topic(num(b, "topic_id")).orElseThrow(() -> new Fail(NOT_FOUND, "topic not found")).id;
        q.info = "<p>" + q.introduction.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</p>";
        q.id = nextId++;
        q.author_id = me.id;
        q.create_time = now();
        db.pieces.add(q);
        return null;
    }

    /** A path from an upload answer ("files/NAME") made absolute; the file must exist. */
    private String fileUrl(String path, String field) {
        if (path.isEmpty()) throw new Fail(BAD_REQUEST, field + " is needed");
        String rel = path.startsWith(base) ? path.substring(base.length()) : path.replaceFirst("^/", "");
        if (!rel.startsWith("files/") || !files.containsKey(rel.substring(6)))
            throw new Fail(NOT_FOUND, field + ": no uploaded file " + path);
        return base + rel;
    }

    private Object upload(User me, byte[] body, String contentType) {
        must(me);
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!m.find()) throw new Fail(BAD_REQUEST, "bad request: not a multipart body");
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, delim, 0); at >= 0; ) {
            int next = indexOf(body, delim, at + delim.length);
            if (next < 0) break;
            int start = at + delim.length + 2, end = next - 2;   // each part sits between CRLFs
            int split = indexOf(body, "\r\n\r\n".getBytes(), start);
            String head = new String(body, start, Math.max(0, split - start), StandardCharsets.UTF_8);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (split >= 0 && split < end && f.find()) {
                String name = "u" + (nextId++) + "_" + f.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(name, Arrays.copyOfRange(body, split + 4, end));
                return map("filepath", "files/" + name, "file_url", base + "files/" + name);
            }
            at = next;
        }
        throw new Fail(BAD_REQUEST, "bad request: no file part");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The share page of a piece and the page of a quiz result. */
    private String page(String path) {
        String[] parts = path.split("/");
        int id = parts.length > 2 && parts[2].matches("\\d+") ? Integer.parseInt(parts[2]) : 0;
        if (path.startsWith("/share/")) return findPiece(id).map(q -> html(q.title,
                q.info + "<audio controls src=\"" + q.audio_path + "\"></audio>")).orElse(null);
        return db.banks.stream().flatMap(k -> k.results.stream()).filter(r -> r.id == id).findFirst()
                .map(r -> html(r.title, "<img src=\"" + r.cover + "\"><p>" + r.text + "</p>")).orElse(null);
    }

    private static String html(String title, String body) {
        return "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- state helpers

    private User userOf(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : findUser(id).orElse(null);
    }

    private static User must(User me) {
        if (me == null) throw new Fail(NOT_LOGGED_IN, "not logged in: please log in first");
        return me;
    }

    /** author_id 0 = the caller (login needed), else that user. */
    private User author(int id, User me) {
        if (id == 0) return must(me);
        return findUser(id).orElseThrow(() -> new Fail(NOT_FOUND, "user not found"));
    }

    private static String mobile(String s) {
        if (!s.matches("1\\d{10}")) throw new Fail(BAD_REQUEST, "bad request: a mobile number has 11 digits");
        return s;
    }

    private Optional<User> findUser(int id) {
        return db.users.stream().filter(u -> u.id == id).findFirst();
    }

    private Optional<Piece> findPiece(int id) {
        return db.pieces.stream().filter(q -> q.id == id).findFirst();
    }

    private Piece piece(int id) {
        return findPiece(id).orElseThrow(() -> new Fail(NOT_FOUND, "audio not found"));
    }

    private Optional<Topic> topic(int id) {
        return db.topics.stream().filter(t -> t.id == id).findFirst();
    }

    private Bank bank(int id) {
        return db.banks.stream().filter(k -> k.id == id).findFirst()
                .orElseThrow(() -> new Fail(NOT_FOUND, "question bank not found"));
    }

    private Comment comment(int id) {
        return db.comments.stream().filter(c -> c.id == id).findFirst()
                .orElseThrow(() -> new Fail(NOT_FOUND, "comment not found"));
    }

    private long commentCount(int audioId) {
        return db.comments.stream().filter(c -> c.audio_id == audioId).count();
    }

    /** Pieces newest first; a feed leaves out what the caller disliked. */
    private Stream<Piece> visible(User me, boolean feed) {
        return db.pieces.stream().filter(q -> !feed || me == null || !me.dislikes.contains(q.id))
                .sorted(Comparator.comparingLong((Piece q) -> -q.create_time).thenComparingInt(q -> -q.id));
    }

    private List<Object> piecePage(Predicate<Piece> which, User me, int p, boolean feed) {
        return page(visible(me, feed).filter(which).map(q -> pieceJson(q, me)), p);
    }

    /** Page p (from 1) of PAGE items; empty past the end. */
    private static List<Object> page(Stream<?> all, int p) {
        return all.skip((long) (Math.max(p, 1) - 1) * PAGE).limit(PAGE).collect(Collectors.toList());
    }

    private static boolean has(String text, String kw) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT));
    }

    /** Epoch seconds (Instant, not System.currentTimeMillis, which Robolectric replaces in the classes it loads). */
    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- JSON shapes

    /** AudioItemData */
    private Map<String, Object> pieceJson(Piece q, User me) {
        User a = findUser(q.author_id).orElseGet(User::new);
        Optional<Topic> t = topic(q.topic_id);
        return map("id", q.id, "title", q.title, "cover", q.cover, "introduction", q.introduction,
                "audio_path", q.audio_path, "audio_share_url", base + "share/" + q.id, "create_time", q.create_time,
                "author_id", q.author_id, "author_name", a.nickname, "author_avatar", a.avatar,
                "author_follow_status", me != null && me.follows.contains(q.author_id) ? 1 : 0,
                "give_status", me != null && me.likes.contains(q.id) ? 1 : 0, "give_num", q.give_num,
                "comment_num", commentCount(q.id), "share_num", q.share_num, "topic_id", q.topic_id,
                "topic_name", t.map(x -> x.topic_name).orElse(""), "topic_heat", t.map(x -> x.topic_heat).orElse(0));
    }

    /** TopicResponse.TopicDTO (also TopicInfoDTO) */
    private Map<String, Object> topicJson(Topic t) {
        return map("id", t.id, "topic_name", t.topic_name, "cover", t.cover,
                "topic_num", db.pieces.stream().filter(q -> q.topic_id == t.id).count(), "topic_heat", t.topic_heat,
                "jump_type", t.jump_type, "jump_id", t.jump_id);
    }

    /** SearchUserResponse.UserDTO / FocusListResponse.FocusDTO */
    private Map<String, Object> userJson(User u, User me) {
        return map("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "intro", u.intro,
                "is_follow", me != null && me.follows.contains(u.id) ? 1 : 0);
    }

    /** AddCommentsDTO with its reply_list of ReplyDTO, or a ReplyDTO (parent_id != 0) */
    private Map<String, Object> commentJson(Comment c, User me) {
        int pieceAuthor = findPiece(c.audio_id).map(q -> q.author_id).orElse(0);
        User a = findUser(c.author_id).orElseGet(User::new);
        Map<String, Object> m = map("id", c.id, "audio_id", c.audio_id, "author_id", c.author_id,
                "author_name", a.nickname, "author_avatar", a.avatar, "content", c.content,
                "create_time", c.create_time, "is_author", c.author_id == pieceAuthor ? 1 : 0,
                "is_follow", me != null && c.likes.contains(me.id) ? 1 : 0, "follow_number", c.likes.size());
        if (c.parent_id == 0) {
            m.put("reply_list", db.comments.stream().filter(r -> r.parent_id == c.id)
                    .sorted(Comparator.comparingLong((Comment r) -> r.create_time).thenComparingInt(r -> r.id))
                    .map(r -> commentJson(r, me)).collect(Collectors.toList()));
        } else {
            m.put("from_author_name", c.reply_to == 0 ? "" : findUser(c.reply_to).map(u -> u.nickname).orElse(""));
            m.put("is_author_follow", c.likes.contains(pieceAuthor) ? 1 : 0);
        }
        return m;
    }

    // ---------------------------------------------------------------- files the seed points at

    /** Makes every ".../files/NAME.png|wav|apk" the seed names: a solid PNG, a silent WAV, an empty zip. */
    private void makeSeedFiles(String seedText) throws IOException {
        Matcher m = Pattern.compile(Pattern.quote(base) + "files/([A-Za-z0-9._-]+)").matcher(seedText);
        while (m.find()) {
            String name = m.group(1), url = m.group();
            if (name.endsWith(".png")) files.put(name, png(name.hashCode()));
            else if (name.endsWith(".wav")) files.put(name, wav(db.pieces.stream().filter(q -> url.equals(q.audio_path))
                    .mapToInt(q -> q.duration).findFirst().orElse(3)));
            else files.put(name, new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
    }

    static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(seed);
        int rgb = (80 + r.nextInt(150)) << 16 | (80 + r.nextInt(150)) << 8 | (80 + r.nextInt(150));
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Mono 16-bit 8 kHz PCM of silence. */
    static byte[] wav(int seconds) {
        int rate = 8000, data = rate * 2 * Math.max(seconds, 1);
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(data);
        return b.array();   // the samples stay zero
    }

    private static String mimeOf(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
