package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The backend stand-in's rules that the app's jobs rest on, through real HTTP form POSTs. */
public class BackendServerTest {

    private static BackendServer server;
    private int code;

    @BeforeClass
    public static void up() {
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Before
    public void empty() {
        server.clear();
    }

    private String post(String... kv) throws Exception {
        StringBuilder body = new StringBuilder("app-version-android=1.0");
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        code = c.getResponseCode();
        try (InputStream in = code < 300 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void createUser(String id, String nickname, String gender) throws Exception {
        post("cmd", "createUser", "token", "", "firebase_id", "fb-" + id, "email", id + "@mail.example",
                "onesignal_id", "os-" + id, "user_id", id, "nickname", nickname, "country_code", "SA",
                "birthday_year", "1990", "gender", gender, "aboutUser", "about " + id, "carrier", "",
                "photo_path", "");
        assertEquals(200, code);
    }

    private static List<String> all(String json, String key) {
        List<String> l = new ArrayList<>();
        Matcher m = Pattern.compile("\"" + key + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        while (m.find()) l.add(m.group(1));
        return l;
    }

    @Test
    public void createdUserIsWhatFetchAndListsReturn() throws Exception {
        List<String> created = new ArrayList<>();
        BackendServer.onUserCreated = created::add;
        try {
            createUser("u1", "سارة \"S\"", "f");
        } finally {
            BackendServer.onUserCreated = null;
        }
        assertEquals(List.of("fb-u1"), created);

        String info = post("cmd", "fetchUserInfo", "email", "u1@mail.example");
        assertTrue(info, info.contains("\"nickname\":\"سارة \\\"S\\\"\""));
        assertEquals(List.of("about u1"), all(info, "about"));
        assertEquals(List.of("false"), all(info, "isVIP"));
        assertEquals(List.of("0"), all(info, "isAdmin"));
        assertEquals(info, post("cmd", "fetchUserInfo", "userId", "u1"));

        String list = post("cmd", "usersList", "page", "0", "usersType", "0", "sortBy", "0");
        assertEquals(List.of("u1"), all(list, "user_id"));
        assertEquals(1, all(list, "ID").size());
        assertEquals(List.of(), all(post("cmd", "usersList", "page", "0", "usersType", "2", "sortBy", "0"), "user_id"));

        post("cmd", "createUser", "user_id", "u1", "email", "other@mail.example");
        assertEquals(400, code);
        post("cmd", "createUser", "user_id", "adm", "email", "admin@chatweb.example");
        assertEquals(List.of("1"), all(post("cmd", "fetchUserInfo", "email", "admin@chatweb.example"), "isAdmin"));
        assertEquals("{\"status\":\"error\",\"message\":\"user not found\"}",
                post("cmd", "fetchUserInfo", "email", "nobody@mail.example"));
        assertEquals(200, code);
    }

    @Test
    public void listsComeInPagesOfTwenty() throws Exception {
        for (int i = 0; i < 25; i++) createUser("p" + i, "n" + i, "m");
        assertEquals(20, all(post("cmd", "usersList", "page", "0", "sortBy", "1"), "user_id").size());
        assertEquals(5, all(post("cmd", "usersList", "page", "1", "sortBy", "1"), "user_id").size());
        assertEquals(0, all(post("cmd", "usersList", "page", "2", "sortBy", "1"), "user_id").size());
    }

    @Test
    public void blockingShowsOnBothSidesAndStopsMessages() throws Exception {
        createUser("a", "A", "m");
        createUser("b", "B", "f");
        post("cmd", "blockUser", "userId", "a", "block_userId", "b");
        assertEquals(List.of("1"), all(post("cmd", "isUserBlocked", "userId", "a", "userId_other", "b"), "is_blocked"));
        assertEquals(List.of("2"), all(post("cmd", "isUserBlocked", "userId", "b", "userId_other", "a"), "is_blocked"));
        post("cmd", "sendPrivateMessage", "user_id_from", "b", "user_id_to", "a", "message", "hi", "newestId", "1");
        assertEquals(403, code);
        post("cmd", "blockUser", "userId", "b", "block_userId", "a");
        assertEquals(List.of("3"), all(post("cmd", "isUserBlocked", "userId", "a", "userId_other", "b"), "is_blocked"));
        post("cmd", "unblockUser", "userId", "a", "unblock_userId", "b");
        post("cmd", "unblockUser", "userId", "b", "unblock_userId", "a");
        assertEquals(List.of("0"), all(post("cmd", "isUserBlocked", "userId", "a", "userId_other", "b"), "is_blocked"));
        post("cmd", "sendPrivateMessage", "user_id_from", "b", "user_id_to", "a", "message", "hi", "newestId", "1");
        assertEquals(200, code);
    }

    @Test
    public void favouriteAddedOnceThenRemoved() throws Exception {
        createUser("a", "A", "m");
        createUser("b", "B", "f");
        post("cmd", "addToFavourite", "userId", "a", "userId_to", "b");
        post("cmd", "addToFavourite", "userId", "a", "userId_to", "b");
        assertEquals(List.of("b"), all(post("cmd", "loadFavouriteList", "page", "0", "user_id", "a"), "user_id"));
        assertEquals(List.of(), all(post("cmd", "loadFavouriteList", "page", "0", "user_id", "b"), "user_id"));
        post("cmd", "removeFromFavourite", "userId", "a", "userId_to_remove", "b");
        assertEquals(200, code);
        assertEquals(List.of(), all(post("cmd", "loadFavouriteList", "page", "0", "user_id", "a"), "user_id"));
    }

    @Test
    public void messagesSentAreReadBackNewestFirstInPages() throws Exception {
        createUser("a", "A", "m");
        createUser("b", "B", "f");
        String last = "";
        for (int i = 1; i <= 25; i++) {
            String r = post("cmd", "sendPrivateMessage", "user_id_from", i % 2 == 0 ? "a" : "b",
                    "user_id_to", i % 2 == 0 ? "b" : "a", "message", "m" + i, "newestId", "1");
            assertEquals(List.of("m" + i), all(r, "message"));
            last = all(r, "ID").get(0);
        }
        String latest = post("cmd", "getLatestMessages", "user_id_from", "a", "user_id_to", "b", "newestId", "1");
        List<String> ids = all(latest, "ID");
        assertEquals(20, ids.size());
        assertEquals(last, ids.get(0));
        assertEquals("m25", all(latest, "message").get(0));
        assertTrue(Long.parseLong(ids.get(19)) > 1);

        String more = post("cmd", "getMorePrivateMessages", "user_id_from", "b", "user_id_to", "a",
                "oldestId", ids.get(19));
        assertEquals(List.of("m5", "m4", "m3", "m2", "m1"), all(more, "message"));
        assertEquals(List.of(), all(post("cmd", "getLatestMessages", "user_id_from", "a", "user_id_to", "b",
                "newestId", last), "ID"));

        post("cmd", "deleteChat", "userId", "b", "otherUserId", "a");
        assertEquals(List.of(), all(post("cmd", "getLatestMessages", "user_id_from", "a", "user_id_to", "b",
                "newestId", "1"), "ID"));
    }

    @Test
    public void purchasesAreNeverValid() throws Exception {
        createUser("a", "A", "m");
        String product = post("cmd", "validateAndroidProduct", "user_id", "a", "packageName", "arab.chatweb.online",
                "subscriptionId", "buy_coins_20", "token", "t1");
        assertEquals(200, code);
        assertEquals(List.of("0"), all(product, "isValid"));
        post("cmd", "validateAndroidReceipt", "user_id", "a", "packageName", "arab.chatweb.online",
                "subscriptionId", "subscription30_3freedays", "token", "t2");
        assertTrue(code >= 400);
        assertEquals(List.of("false"), all(post("cmd", "fetchUserInfo", "userId", "a"), "isVIP"));
    }

    @Test
    public void unknownCommandIsAnError() throws Exception {
        String r = post("cmd", "noSuchCommand");
        assertEquals(400, code);
        assertEquals(List.of("error"), all(r, "status"));
        assertEquals(1, all(r, "message").size());
    }
}
