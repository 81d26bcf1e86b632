/*
 * Checks that a data push handled by the Firebase messaging service ends as one shown notification
 * with the message text. One test sends a picture to load and one sends only the message. Each
 * test installs its own in-memory WorkManager, and the After method removes it afterwards.
 */
package arab.chatweb.online.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import android.graphics.Bitmap;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @After
    public void forgetTestWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void aDataPushSchedulesTheWorkerAndShowsTheMessageOnceThePictureLoads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
        server.clear();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Serves an 8 by 8 PNG as pic.png, so URLPIC points at a picture that loads.
        server.putFile("pic.png", png.toByteArray());
        // a WorkManager of this test's own, in memory, as work-testing's init helper makes it
        Configuration config = new Configuration.Builder()
                .setDefaultProcessName(android.app.Application.getProcessName()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("chat@fcm.example")
                .addData("message", "رسالة جديدة")
                .addData("URLPIC", server.url() + "pic.png")
                .addData("SpecialRingrone", "false")
                .addData("SPECIALMESSAGE", "true")
                .build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, because the notification comes only after the picture
        // download answers. Each round idles the main looper for 20 ms.
        while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification, whose content text is the message.
        assertEquals(1, shown.size());
        assertEquals("رسالة جديدة", shadowOf(shown.get(0)).getContentText().toString());
        // WorkManager.getInstance returns the delegate installed above. Exactly one job is tagged
        // with MyWorker's class name, so the push scheduled the worker once.
        List<WorkInfo> work = WorkManager.getInstance().getWorkInfosByTag(MyWorker.class.getName()).get();
        assertEquals(1, work.size());
    }

    @Test
    public void aDataPushWithOnlyAMessageStillShowsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration.Builder()
                .setDefaultProcessName(android.app.Application.getProcessName()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));

        // no picture, no ringtone or special-message keys: the picture load fails at once
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("chat@fcm.example").addData("message", "مرحبا").build());
        // With no picture to wait for, one idle of the main looper must be enough for the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("مرحبا", shadowOf(shown.get(0)).getContentText().toString());
    }
}
