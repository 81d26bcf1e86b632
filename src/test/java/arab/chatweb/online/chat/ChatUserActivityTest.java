/*
 * Drives the one-to-one chat screen under Robolectric against a local backend server, covering
 * sending, receiving by push, image messages, paging, blocking, and the free-chat and coin rules.
 * setUp clears the backend, resets Firestore and Storage, registers two members and logs the first
 * in as a VIP in EG; some tests change those preferences before opening a chat. open builds the
 * screen from the extras the lists pass, and write types a message and taps send. until then polls
 * the main looper while background answers arrive, and the assertions read the adapter through
 * shown and the backend through stored.
 */
package arab.chatweb.online.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.onesignal.notifications.IDisplayableMutableNotification;
import com.onesignal.notifications.INotificationReceivedEvent;

import com.squareup.picasso.PicassoProvider;

import in.mayanknagwanshi.imagepicker.ImageSelectActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.login.UserPrefs;
import arab.chatweb.online.EventBus;
import arab.chatweb.online.MainActivity;
import arab.chatweb.online.Members;
import arab.chatweb.online.R;
import arab.chatweb.online.ZoomableImageView;
import arab.chatweb.online.onesignal.NotificationServiceExtension;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChatUserActivityTest {

    /**
     * The Robolectric application, used as the context for preferences, intents and system
     * services.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private UserPrefs me;

    @Before
    public void setUp() {
        // Gets the server on its default port, and clear empties what earlier tests stored, so
        // message and push checks see only this test's traffic.
        server = BackendServer.start(BackendServer.DEFAULT_PORT);
        server.clear();
        // Reset so that coins and uploads from another test do not carry over.
        FirebaseFirestore.reset();
        FirebaseStorage.reset();
        // a1 is the logged-in user and b2 the usual partner; push assertions look for their
        // OneSignal ids.
        member("a1", "Amal", "os-a", "fa");
        member("b2", "Badr", "os-b", "fb");
        // The identity the screen reads. The free-chat and coin tests switch VIP off, and one also
        // sets SA, before opening a chat.
        me = new UserPrefs(app);
        me.setUserId("a1");
        me.setUserName("Amal");
        me.setOneSignalId("os-a");
        me.setFirebaseId("fa");
        me.setCountryCode("EG");
        me.setUserVip(true);
    }

    private void member(String id, String name, String oneSignalId, String firebaseId) {
        server.call("createUser", "user_id", id, "email", id + "@chat.example", "nickname", name,
                "onesignal_id", oneSignalId, "firebase_id", firebaseId, "gender", "m", "country_code", "EG");
    }

    /** Opens the conversation with a member the way the lists do, with the member's extras. */
    private ChatUserActivity open(String otherId) {
        return open(otherId, "");
    }

    private ChatUserActivity open(String otherId, String photo) {
        // The OneSignal id, name, VIP flag and Firebase id come from the backend's record of the
        // member, so the extras match what it stores. Gender and carrier are fixed.
        Map<String, String> u = server.user(otherId);
        Intent intent = new Intent(app, ChatUserActivity.class)
                .putExtra("getuserid", otherId)
                .putExtra("getonesignaluser", u.get("onesignal_id"))
                .putExtra("getphotouser", photo)
                .putExtra("getnameuser", u.get("nickname"))
                .putExtra("getuseravip", u.get("isVIP"))
                .putExtra("getuserfirebase", u.get("firebase_id"))
                .putExtra("getusergender", "m")
                .putExtra("getusercarrier", "");
        // setup runs the lifecycle through resume, and the idle lets queued main-thread work run
        // before the test acts.
        ChatUserActivity chat = Robolectric.buildActivity(ChatUserActivity.class, intent).setup().get();
        idle();
        return chat;
    }

    private void idle() {
        // Advances the main looper by 20 ms, so posted callbacks and short delays run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Polls for up to 10 seconds. Each round sleeps 10 ms so background threads can answer, then
     * idles the looper so their results reach the views. The final assert fails the test on
     * timeout, so callers need no check of their own.
     */
    private void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The texts of the rows the chat's adapter shows, oldest first. */
    private List<String> shown(ChatUserActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recycler_gchat);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is bound for every position, so rows that are off screen count too.
            // Each row must hold a TextView with id message.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(R.id.message)).getText().toString());
        }
        return texts;
    }

    private void write(ChatUserActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_gchat_message)).setText(text);
        chat.findViewById(R.id.button_gchat_send).performClick();
        idle();
    }

    /** The messages the backend holds between two members, newest first. */
    private String stored(String from, String to) {
        // Returns the raw JSON text. With no messages it is exactly {"messages":[]}, as the empty
        // cases assert.
        return server.call("getLatestMessages", "user_id_from", from, "user_id_to", to, "newestId", "0");
    }

    /** A stand-in for what OneSignal hands the extension: answers the getters from the map. */
    private static <T> T proxy(Class<T> type, Map<String, Object> values, List<String> calls) {
        // Every call on the proxy, whether getter or action, is recorded by name in calls; that
        // record is how the test sees preventDefault. hashCode and equals use identity. Getters
        // named in the map return their values, and anything else returns false, 0 or null by
        // return type.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            calls.add(m.getName());
            if (m.getName().equals("hashCode")) return System.identityHashCode(p);
            if (m.getName().equals("equals")) return p == args[0];
            if (values.containsKey(m.getName())) return values.get(m.getName());
            return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
        }));
    }

    @After
    public void forgetTestWorkManager() {
        // Removes the WorkManager a test installed through setDelegate, so the next test does not
        // reuse it.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void membersExchangeMessagesAndAPushShowsInTheOpenChat() throws Exception {
        ChatUserActivity chat = open("b2");
        // The text is padded with spaces, and the later checks expect it shown and stored without
        // them.
        write(chat, "  مرحبا  ");
        until(() -> shown(chat).contains("مرحبا"));
        assertTrue(stored("a1", "b2").contains("\"user_id_from\":\"a1\",\"user_id_to\":\"b2\",\"message\":\"مرحبا\""));
        // Sending must also push to the partner: a push to b2's OneSignal id that carries the
        // text.
        until(() -> server.pushes().stream().anyMatch(p -> p.contains("os-b") && p.contains("مرحبا")));

        // Badr answers; OneSignal hands his push to the extension while the chat is in front
        server.call("sendPrivateMessage", "user_id_from", "b2", "user_id_to", "a1", "message", "أهلا", "newestId", "0");
        // a WorkManager of this test's own, in memory, as work-testing's init helper makes it
        Configuration config = new Configuration.Builder()
                .setDefaultProcessName(android.app.Application.getProcessName()).build();
        // Makes this in-memory WorkManager the process-wide instance until forgetTestWorkManager
        // removes it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ChatUserActivity.class);
        // Reports ChatUserActivity as top of the only running task, so the chat counts as the
        // screen in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // Additional data of type 8 from b2 to a1. The raw payload repeats it under custom.a, with
        // id n-1 under custom.i.
        JSONObject data = new JSONObject().put("type", 8).put("senderUserId", "b2").put("yourID", "a1");
        Map<String, Object> fields = new HashMap<>();
        fields.put("getTitle", "Badr");
        fields.put("getBody", "أهلا");
        fields.put("getNotificationId", "n-1");
        fields.put("getAdditionalData", data);
        fields.put("getRawPayload", new JSONObject().put("custom",
                new JSONObject().put("i", "n-1").put("a", data).toString()).toString());
        List<String> calls = new ArrayList<>();
        // Both proxies write to the same calls list.
        Map<String, Object> event = new HashMap<>();
        event.put("getNotification", proxy(IDisplayableMutableNotification.class, fields, calls));
        event.put("getContext", app);
        new NotificationServiceExtension().onNotificationReceived(proxy(INotificationReceivedEvent.class, event, calls));

        assertTrue(calls.contains("preventDefault"));
        // The reply must appear after the sent message, in that order.
        until(() -> shown(chat).equals(List.of("مرحبا", "أهلا")));

        // a push without additional data is handed on all the same
        server.call("sendPrivateMessage", "user_id_from", "b2", "user_id_to", "a1", "message", "كيف حالك", "newestId", "0");
        // The second push drops the additional data and keeps only an id under custom, yet the
        // chat is still expected to load the new message.
        fields.remove("getAdditionalData");
        fields.put("getRawPayload", new JSONObject().put("custom", new JSONObject().put("i", "n-2").toString()).toString());
        calls.clear();
        new NotificationServiceExtension().onNotificationReceived(proxy(INotificationReceivedEvent.class, event, calls));
        assertTrue(calls.contains("preventDefault"));
        until(() -> shown(chat).equals(List.of("مرحبا", "أهلا", "كيف حالك")));
    }

    @Test
    public void aPhotoGoesToStorageAndIsSentAsAnImageMessage() throws Exception {
        // Registers Picasso's provider so Picasso can get its context under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ChatUserActivity chat = open("b2");
        chat.findViewById(R.id.button_attach).performClick();
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(source).clickOnItem(1); // from the album
        // Grants the permission, then calls the result callback with request code 1001 as the
        // system would after the prompt. Only then is the picker expected to start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        chat.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), picker.getComponent().getClassName());

        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns the path of a 40 by 30 JPEG under result_file_path. The positive button of the
        // dialog that follows confirms sending.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_file_path", photo.getPath()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        until(() -> stored("a1", "b2").contains("immg://a1/img"));
        String message = new JSONObject(stored("a1", "b2")).getJSONArray("messages").getJSONObject(0).getString("message");
        assertTrue(message.endsWith("-500,500"));
        String name = message.substring("immg://".length(), message.lastIndexOf('-'));
        List<String> url = new ArrayList<>();
        // A download URL resolves only for an existing Storage object, so a URL here proves the
        // upload happened.
        FirebaseStorage.getInstance().getReference().child(name).getDownloadUrl().addOnSuccessListener(u -> url.add(u.toString()));
        until(() -> url.size() == 1);
        until(() -> server.pushes().stream().anyMatch(p -> p.contains("os-b") && p.contains("تم ارسال صورة لك")));
    }

    @Test
    public void tappingTheAvatarShowsItZoomedUntilClosed() throws Exception {
        ChatUserActivity chat = open("b2", "b2.jpg");
        zoomsUntilClosed(chat.getWindow().getDecorView().findViewById(R.id.id_avatar_icon_action));
    }

    /** Taps the action view in the action bar that holds the picture: it shows zoomed until closed. */
    static void zoomsUntilClosed(View picture) {
        ((View) picture.getParent()).performClick();
        // The latest popup window must be the zoom, holding a ZoomableImageView, and its close
        // button must dismiss it.
        PopupWindow zoom = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(zoom.isShowing());
        assertTrue(zoom.getContentView().findViewById(R.id.zoom_avatar_id) instanceof ZoomableImageView);
        zoom.getContentView().findViewById(R.id.popup_close_button).performClick();
        assertFalse(zoom.isShowing());
    }

    @Test
    public void aChatOpenedFromTheHomeListShowsAndSendsMessages() throws Exception {
        // Builds the home list from scratch: two members, a message from Mona to me, and a login
        // as me.
        Members.make(server, "me", "Me", "m", "1990", "SA");
        Members.make(server, "u2", "Mona", "f", "1995", "EG");
        server.call("sendPrivateMessage", "user_id_from", "u2", "user_id_to", "me", "message", "hi", "newestId", "0");
        Members.logIn("me", "me@chat.example");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Members.waitFor(() -> home.findViewById(R.id.reyclerview_users) != null);
        RecyclerView users = home.findViewById(R.id.reyclerview_users);
        Members.waitFor(() -> users.getAdapter().getItemCount() == 4);
        Members.tap(users, 0); // newest first: Mona
        // The dialog's chat entry starts the chat screen. Its intent is used unchanged, so the
        // extras are those the home list really sends.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_user_chat).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatUserActivity.class.getName(), opened.getComponent().getClassName());

        ChatUserActivity chat = Robolectric.buildActivity(ChatUserActivity.class, opened).setup().get();
        until(() -> shown(chat).equals(List.of("hi")));
        write(chat, "hello");
        until(() -> shown(chat).equals(List.of("hi", "hello")));
        assertTrue(stored("me", "u2").contains("\"user_id_from\":\"me\",\"user_id_to\":\"u2\",\"message\":\"hello\""));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        ChatUserActivity chat = open("b2");
        // A message of only spaces counts as empty: a toast appears and nothing is sent.
        write(chat, "   ");
        assertEquals("لم تكتب رسالة !", ShadowToast.getTextOfLatestToast());
        // The wait gives a wrongly sent request time to reach the backend before the empty checks.
        Thread.sleep(100);
        idle();
        assertEquals("{\"messages\":[]}", stored("a1", "b2"));
        assertTrue(shown(chat).isEmpty());
    }

    @Test
    public void olderMessagesLoadWhenScrolledToTheTop() throws Exception {
        for (int i = 1; i <= 25; i++) {
            // Odd i are from b2 and even i from a1, with m1 oldest.
            server.call("sendPrivateMessage", "user_id_from", i % 2 == 0 ? "a1" : "b2",
                    "user_id_to", i % 2 == 0 ? "b2" : "a1", "message", "m" + i, "newestId", "0");
        }
        ChatUserActivity chat = open("b2");
        // The first page holds the newest 20 of 25, so m1 to m5 are left out and it runs m6 to
        // m25.
        until(() -> shown(chat).size() == 20);
        assertEquals("m6", shown(chat).get(0));
        assertEquals("m25", shown(chat).get(19));

        RecyclerView list = chat.findViewById(R.id.recycler_gchat);
        // Scrolling to the bottom first makes the scroll to position 0 a real change. The 5 older
        // messages are then put in front, giving m1 to m25.
        list.scrollToPosition(19);
        idle();
        list.scrollToPosition(0);
        until(() -> shown(chat).size() == 25);
        assertEquals("m1", shown(chat).get(0));
        assertEquals("m25", shown(chat).get(24));
    }

    @Test
    public void aMemberWhoBlockedMeCannotBeWrittenUntilHeUnblocksMe() throws Exception {
        server.call("blockUser", "userId", "b2", "block_userId", "a1");
        ChatUserActivity chat = open("b2");
        View send = chat.findViewById(R.id.button_gchat_send);
        // The block status arrives asynchronously, so the test waits for send to be disabled;
        // input and attach are disabled too.
        until(() -> !send.isEnabled());
        TextView notice = chat.findViewById(R.id.chatuser_blocked);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("قام هذا المستخدم بحجبك - لا يمكنك مراسلته", notice.getText().toString());
        assertFalse(chat.findViewById(R.id.edit_gchat_message).isEnabled());
        assertFalse(chat.findViewById(R.id.button_attach).isEnabled());

        // Badr unblocks me; his block-status push reaches the open chat
        server.call("unblockUser", "userId", "b2", "unblock_userId", "a1");
        // The unblock reaches the open screen as an EventBus chat event. Sending must come back
        // and the notice must be hidden.
        EventBus.getDefault().post(new EventBus.ChatMessageEvent("Badr", "قام المستخدم Badr بفك الحجب عنك", "n-2", "33", "m", null));
        until(send::isEnabled);
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void aGulfMemberChatsFreeOnceADayThenIsOfferedASubscription() throws Exception {
        me.setUserVip(false);
        me.setCountryCode("SA");
        member("c3", "Camil", "os-c", "fc");

        ChatUserActivity chat = open("b2");
        write(chat, "first");
        until(() -> stored("a1", "b2").contains("first"));
        // The first non-VIP message from SA goes through, and free_chat_at is no longer 0.
        assertFalse("0".equals(server.user("a1").get("free_chat_at")));

        ChatUserActivity other = open("c3");
        write(other, "second");
        // A second conversation is refused with a dialog mentioning 24 hours, and nothing reaches
        // c3.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("بعد 24 ساعة"));
        assertEquals("{\"messages\":[]}", stored("a1", "c3"));
    }

    @Test
    public void withoutFreeChatTwentyCoinsPayForAConversation() throws Exception {
        me.setUserVip(false);
        // 30 coins both in Firestore and in the preferences; the country stays EG.
        FirebaseFirestore.getInstance().collection("users").document("fa").update("coins", 30);
        me.setCoinsFirestore(30);

        ChatUserActivity chat = open("b2");
        write(chat, "paid");
        // The cost dialog mentions 20. Confirming sends the message and brings the coins from 30
        // down to 30 - 20 = 10.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("20 نقطة"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> stored("a1", "b2").contains("paid") && me.getCoinsFirestore() == 10);
        FirebaseFirestore.getInstance().collection("users").document("fa").get()
                .addOnSuccessListener(doc -> assertEquals(10L, doc.get("coins")));
        // Runs the success listener so its assertion executes before the test ends.
        idle();
    }
}
