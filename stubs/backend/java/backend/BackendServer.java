// Stand-in for the app's PHP backend (every *.example host), for local runs and tests only. Listens on
// 127.0.0.1:80 (HTTP) and :443 (HTTPS, stubs/backend/keystore.p12); the path decides, the Host header is ignored.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.State.*;

public final class BackendServer {
    private static final String[] BACKUP_KEYS = {"kitaplarim", "okuduklarim", "favorilerim"};
    private static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    private static State state;
    private static boolean started;
    private static final Set<String> CLEARTEXT = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private BackendServer() { }

    /** Data directory: system property backend.dir, else stubs/backend under the working directory. */
    static Path dir() { return Paths.get(System.getProperty("backend.dir", "stubs/backend")); }

    /** The live state (loaded from books.json on first use), for tests to seed and inspect. */
    public static synchronized State state() {
        if (state == null) state = new State(dir().resolve("books.json"));
        return state;
    }

    /** The paths asked for over plain HTTP, so tests can tell what travelled unencrypted. */
    public static Set<String> cleartextPaths() { return CLEARTEXT; }

    /** Starts both listeners once per JVM; a port already bound by another process only prints a note. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        state();
        routes();
        try {
            InetAddress lo = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            HttpServer http = bind(() -> HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("backend.http.port", 80)), 64));
            HttpsServer https = (HttpsServer) bind(() -> HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("backend.https.port", 443)), 64));
            if (https != null) https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                if (s == null) continue;
                s.createContext("/", BackendServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
                // the dispatcher thread inherits daemon status from its creator, so a test JVM can still exit
                Thread starter = new Thread(s::start, "backend-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend server failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend: serving " + dir().toAbsolutePath() + " on 127.0.0.1:80 and :443");
        new CountDownLatch(1).await();
    }

    private interface Binder { HttpServer bind() throws IOException; }

    private static HttpServer bind(Binder b) throws IOException {
        try {
            return b.bind();
        } catch (BindException e) {
            System.err.println("backend: port in use, assuming another backend already serves it (" + e.getMessage() + ")");
            return null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir().resolve("keystore.p12"))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ------------------------------------------------------------------------------------------ routes
    private static void routes() {
        State s = state;
        for (boolean en : new boolean[]{false, true}) {
            String d = en ? "/english/database/" : "/database/";
            ROUTES.put(d + (en ? "mainPage.php" : "mainPage_v2.php"), r -> mainPage(en));
            ROUTES.put(d + (en ? "lastBooks.php" : "last.php"), r -> b8(s.latest(en, r.i("sira", 0))));
            ROUTES.put(d + "getPopularBooks.php", r -> b7(s.popular(en, r.i("sira", 0), PAGE, r.ids("lstStringBook"))));
            ROUTES.put(d + "encokOkunanTumu.php", r -> b8(s.mostRead(en, r.i("sira", 0), PAGE)));
            ROUTES.put(d + (en ? "searchBook.php" : "searchBook2.php"), r -> b7(s.search(en, r.p("bookName"))));
            ROUTES.put(d + "bookDetails.php", r -> bookDetails(en, r));
            ROUTES.put(d + "kategoriKitaplari.php", r -> b8(s.byCategory(en, r.has("kategori") ? r.p("kategori") : null, r.i("index", -1))));
            ROUTES.put(d + "yazarKitaplari.php", r -> b7(s.byAuthor(en, r.p("author"), -1)));
        }
        ROUTES.put("/database/control.php", r -> List.of(Json.obj("open9", s.open9())));
        ROUTES.put("/database/indirilme_sayilari.php", r -> s.countDownload(r.i("bookID", -1)));
        ROUTES.put("/database/listeKitaplariGetir.php", r -> b7(s.booksOf(s.list(r.i("listeid", -1)))));
        ROUTES.put("/database/tumListe3.php", r -> lists(page(s.lists(null), r.i("index", 0), LIST_PAGE)));
        ROUTES.put("/database/yorum_kaydet.php", r -> { s.addSuggestion(r.p("mail"), r.p("author")); return true; });
        ROUTES.put("/database/hatali_kitap.php", r -> { s.addBookReport(r.p("bookName")); return true; });
        ROUTES.put("/database/kullaniciadi_kaydet2.php", r -> s.nameTaken(r.p("kullanici_adi")) ? "1" : "0");
        ROUTES.put("/database/kullaniciadi_guncelle.php", r -> {
            if (r.p("uid").isEmpty() || r.p("kullanici_adi").trim().isEmpty()) return false;
            s.setUserName(r.p("uid"), r.p("kullanici_adi"));
            return true;
        });
        ROUTES.put("/database/yorumlar.php", r -> s.comments(r.i("bookID", -1)).stream().map(c -> comment(c, true)).collect(Collectors.toList()));
        ROUTES.put("/database/yorum_ekle.php", r -> s.addComment(r.i("bookID", -1), r.p("uid"), r.p("CommentName"), r.p("Comment")) > 0);
        ROUTES.put("/database/yorum_sil.php", r -> s.deleteComment(r.i("commentID", -1), r.p("uid")));
        ROUTES.put("/database/yorum_bildir.php", r -> s.reportComment(r.i("commentID", -1), r.p("uid")));

        String l = "/bookapi/liste/";
        ROUTES.put(l + "isimler", r -> Json.obj("listeler", s.lists(r.p("uid")).stream().map(x -> x.name).collect(Collectors.toList())));
        ROUTES.put(l + "insert", r -> s.addToList(r.p("uid"), r.p("liste_adi"), r.i("bookID", -1)));
        ROUTES.put(l + "listeKitaplari", r -> s.booksOf(s.list(r.p("uid"), r.p("liste_adi"))).stream().map(Book::jsonB).collect(Collectors.toList()));
        ROUTES.put(l + "isimDuzenle", r -> s.renameList(r.p("uid"), r.p("liste_adi"), r.p("liste_adi_yeni")));
        ROUTES.put(l + "delete", r -> s.deleteList(r.p("uid"), r.p("liste_adi")));
        ROUTES.put(l + "kitapsil", r -> s.removeFromList(r.p("uid"), r.p("liste_adi"), r.i("bookid", -1)));
        ROUTES.put(l + "listelerim", r -> lists(s.lists(r.p("uid"))));
        ROUTES.put(l + "olustur", r -> s.createList(r.p("uid"), r.p("liste_adi")));

        String u = "/bookapi/users/";
        ROUTES.put(u + "kitaplarim/save", BackendServer::saveBackup);
        ROUTES.put(u + "yedekler/get", r -> {
            Map<String, List<Integer>> ids = s.backup(r.p("uid"));
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : BACKUP_KEYS)
                o.put(k, ids.getOrDefault(k, List.of()).stream().map(s::book).filter(Objects::nonNull).map(Book::jsonB).collect(Collectors.toList()));
            return o;
        });
        ROUTES.put(u + "alinti/get", r -> {
            List<Alinti> all = s.highlights(r.p("uid"));
            int total = (all.size() + ALINTI_PAGE - 1) / ALINTI_PAGE;
            return page(all, r.i("offset", 0), ALINTI_PAGE).stream().map(a -> s.highlightJson(a, total)).collect(Collectors.toList());
        });
        ROUTES.put(u + "alinti/delete", r -> s.deleteHighlight(r.p("uid"), r.i("alintiId", -1)));
    }

    private static Object mainPage(boolean en) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("mainBooks", b8(state.popular(en, 0, MAIN_ROW, Set.of())));
        if (!en) o.put("encokIndirilen", b8(state.mostRead(false, 0, MAIN_ROW)));
        if (!en) o.put("listeler", lists(page(state.lists(null), 0, 3)));
        o.put("last", b8(state.latest(en, 0)));
        o.put("random", b8(state.random(en)));
        return o;
    }

    private static Object bookDetails(boolean en, Req r) {
        int id = r.i("bookID", -1);
        Book b = state.book(id);
        String author = r.p("author").trim().isEmpty() && b != null ? b.author : r.p("author");
        List<Object> cs = state.comments(id).stream().limit(DETAIL_COMMENTS).map(c -> comment(c, false)).collect(Collectors.toList());
        return Json.obj("comments", cs, "author", b7(state.byAuthor(en, author, id)));
    }

    private static Object saveBackup(Req r) {
        Map<?, ?> m = (Map<?, ?>) Json.parse(r.body);
        String uid = str(m.get("uid"));
        if (uid.isEmpty()) { r.status = 400; return Json.obj("status", false, "error", "uid missing"); }
        Map<?, ?> y = m.get("yedekler") instanceof Map ? (Map<?, ?>) m.get("yedekler") : Map.of();
        Map<String, List<Integer>> ids = new LinkedHashMap<>();
        for (String k : BACKUP_KEYS) {
            List<Integer> l = new ArrayList<>();
            Object sec = y.get(k), arr = sec instanceof Map ? ((Map<?, ?>) sec).get("bookID") : null;
            if (arr instanceof List) for (Object o : (List<?>) arr) l.add(num(o));
            ids.put(k, l);
        }
        state.saveBackup(uid, ids);
        return Json.obj("status", true, "uid", uid, "kitaplarim", ids.get("kitaplarim").size(),
                "okuduklarim", ids.get("okuduklarim").size(), "favorilerim", ids.get("favorilerim").size());
    }

    private static Object comment(Comment c, boolean withUid) {
        Map<String, Object> o = Json.obj("CommentName", c.name, "Comment", c.text, "CommentDate", c.date, "commentID", String.valueOf(c.id));
        if (withUid) o.put("uid", c.uid);
        return o;
    }

    private static List<Object> b7(List<Book> l) { return l.stream().map(b -> b.json(false)).collect(Collectors.toList()); }

    private static List<Object> b8(List<Book> l) { return l.stream().map(b -> b.json(true)).collect(Collectors.toList()); }

    private static List<Object> lists(List<Liste> l) { return l.stream().map(state::listJson).collect(Collectors.toList()); }

    // ------------------------------------------------------------------------------------------ HTTP plumbing
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        String body = "";
        int status = 200;

        boolean has(String k) { return params.containsKey(k); }

        String p(String k) { return params.getOrDefault(k, ""); }

        int i(String k, int def) {
            try { return Integer.parseInt(p(k).trim()); } catch (NumberFormatException e) { return def; }
        }

        Set<Integer> ids(String k) {
            Set<Integer> r = new HashSet<>();
            for (String x : p(k).split(",")) try { r.add(Integer.parseInt(x.trim())); } catch (NumberFormatException ignored) { }
            return r;
        }

        void form(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    private static void handle(HttpExchange x) throws IOException {
        try (x) {
            String path = x.getRequestURI().getPath();
            if (!(x instanceof HttpsExchange)) CLEARTEXT.add(path);
            Req r = new Req();
            r.form(x.getRequestURI().getRawQuery());
            r.body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (!ct.contains("json")) r.form(r.body.trim());
            if (Boolean.getBoolean("backend.log")) System.out.println("backend: " + x.getRequestMethod() + " " + path + " " + r.params);
            byte[] out;
            String type;
            Function<Req, Object> route = ROUTES.get(path);
            Book file = route == null ? state.byFilePath(path) : null, cover = route == null && file == null ? state.byCoverPath(path) : null;
            if (route != null) {
                Object a;
                try {
                    a = route.apply(r);
                } catch (RuntimeException e) {
                    r.status = 400;
                    a = Json.obj("status", false, "error", String.valueOf(e.getMessage()));
                }
                boolean text = a instanceof String || a instanceof Boolean;
                out = (text ? a.toString() : Json.write(a)).getBytes(StandardCharsets.UTF_8);
                type = text ? "text/html; charset=UTF-8" : "application/json; charset=utf-8";
            } else if (file != null) {
                out = epub(file);
                type = "application/epub+zip";
            } else if (cover != null) {
                out = png(cover.id);
                type = "image/png";
            } else {
                r.status = 404;
                out = ("404 Not Found: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
            x.getResponseHeaders().set("Content-Type", type);
            boolean head = x.getRequestMethod().equalsIgnoreCase("HEAD");
            x.sendResponseHeaders(r.status, head ? -1 : out.length);
            if (!head) x.getResponseBody().write(out);
        }
    }

    // ------------------------------------------------------------------------------------------ files
    /** A small valid EPUB 2 (stored mimetype first, container, OPF, NCX, one chapter) built from the book record. */
    static byte[] epub(Book b) throws IOException {
        String lang = b.english ? "en" : "tr", t = esc(b.title), a = esc(b.author);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bos)) {
            byte[] mt = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry e = new ZipEntry("mimetype");
            CRC32 crc = new CRC32();
            crc.update(mt);
            e.setMethod(ZipEntry.STORED);
            e.setSize(mt.length);
            e.setCompressedSize(mt.length);
            e.setCrc(crc.getValue());
            z.putNextEntry(e);
            z.write(mt);
            z.closeEntry();
            put(z, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" "
                    + "media-type=\"application/oebps-package+xml\"/></rootfiles></container>\n");
            put(z, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\" unique-identifier=\"bookid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                    + "xmlns:opf=\"http://www.idpf.org/2007/opf\"><dc:title>" + t + "</dc:title><dc:creator opf:role=\"aut\">" + a
                    + "</dc:creator><dc:language>" + lang + "</dc:language><dc:identifier id=\"bookid\">urn:backend:book:" + b.id
                    + "</dc:identifier></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"chapter1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"chapter1\"/></spine></package>\n");
            put(z, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                    + "version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"urn:backend:book:" + b.id + "\"/></head><docTitle><text>"
                    + t + "</text></docTitle><navMap><navPoint id=\"np1\" playOrder=\"1\"><navLabel><text>" + t
                    + "</text></navLabel><content src=\"chapter1.xhtml\"/></navPoint></navMap></ncx>\n");
            put(z, "OEBPS/chapter1.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\""
                    + lang + "\"><head><title>" + t + "</title></head><body><h1>" + t + "</h1><h2>" + a + "</h2><p>"
                    + esc(b.description) + "</p></body></html>\n");
        }
        return bos.toByteArray();
    }

    private static void put(ZipOutputStream z, String name, String text) throws IOException {
        z.putNextEntry(new ZipEntry(name));
        z.write(text.getBytes(StandardCharsets.UTF_8));
        z.closeEntry();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 150x220 solid-colour RGB PNG whose colour is derived from the book id. */
    static byte[] png(int id) throws IOException {
        int w = 150, h = 220;
        byte[] rgb = {(byte) (40 + id * 67 % 180), (byte) (40 + id * 131 % 180), (byte) (40 + id * 29 % 180)};
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++)
            for (int i = 0; i < 3 * w; i++) raw[y * (1 + 3 * w) + 1 + i] = rgb[i % 3];
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) { return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v}; }
}
