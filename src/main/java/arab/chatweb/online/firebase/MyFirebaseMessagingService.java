/*
 * Turns Firebase Cloud Messaging data messages into local notifications. onMessageReceived reads
 * the payload and the user's preferences, and enqueues a MyWorker job for any data message. It
 * then asks Glide for the picture and calls showNotification from both Glide callbacks, so a
 * notification is posted whether or not the image loads. showNotification builds the notification,
 * plays a bundled sound, makes sure the channel exists and posts under an ID from
 * nextNotificationId, which keeps a counter in default shared preferences.
 */
package arab.chatweb.online.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import arab.chatweb.online.MainActivity;
import arab.chatweb.online.R;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Enqueues one MyWorker run with no input data; it is called once for each incoming message
     * whose data map is non-empty.
     */
    private void scheduleWork() {
        // Create a one-time work request for MyWorker
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();

        // Enqueue the task
        WorkManager.getInstance().beginWith(workRequest).enqueue();
    }

    private void showNotification(String message, String pictureUrl, boolean specialRingtone, boolean specialMessage, String ringtone, Boolean vibrate, Boolean light, final Bitmap bitmap) {
        Log.i("ChatPush", "Start Push Now");
        String channelID = getString(R.string.default_notification_channel_id);
        Intent intent = new Intent(this, MainActivity.class);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A new ID on every call means each message gets its own notification instead of replacing
        // the previous one.
        int notId = nextNotificationId();
        // Only the latest message's special flag survives under getmessage, because each call
        // overwrites the value the previous message stored.
        if (specialMessage) {
            sharedPreferences.edit().putBoolean("getmessage", true).apply();
        } else {
            sharedPreferences.edit().putBoolean("getmessage", false).apply();
        }
        // CLEAR_TOP brings an existing MainActivity forward and removes activities above it,
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
        );
        String title = getString(R.string.app_name);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelID)
                .setSmallIcon(R.drawable.ic_notifications_white)
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(getResources().getColor(R.color.colorNotication))
                .setStyle(
                        new NotificationCompat.BigTextStyle()
                                .bigText(message)
                )
                .setContentText(message);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        // Example: a loaded bitmap from any URL other than the default picture gives an expanded
        // image with the message as summary text. For the default picture URL, or when loading
        // failed and bitmap is null, the BigTextStyle set above stays.
        if (bitmap != null && !isDefaultPicture(pictureUrl)) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigPicture(bitmap);
            style.setBigContentTitle(title);
            style.setSummaryText(message);
            mBuilder.setStyle(style);

        }
        // Vibrate Pattern
        long[] pattern = {0, 100, 1000, 300, 200, 100, 500, 200, 100};

        // Stays null if building the URI throws, and then setSound below receives null.
        Uri alarmSound = null;
        // Both branches play the same bundled sound at once through RingtoneManager. The normal
        // branch applies vibration and a blue light only when the flags ask, while the special
        // branch always vibrates and uses a cyan light.
        if (!specialRingtone) {
            try {
                alarmSound = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.flow_list);
                RingtoneManager.getRingtone(
                        getApplicationContext(), alarmSound).play();

                if (vibrate) {
                    // Pattern values alternate between pause and vibration in milliseconds,
                    // starting with a pause: 0 ms wait, 100 ms on, 1000 ms off, 300 ms on, and so
                    // on.
                    mBuilder.setVibrate(pattern);
                }
                // Light
                if (light) {

                    mBuilder.setLights(Color.BLUE, 500, 500);
                }
            } catch (Exception e) {
                // A failure only skips the remaining sound, vibration and light steps; the
                // notification is still posted below.
                e.printStackTrace();
            }
        } else {
            try {
                alarmSound = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.flow_list);
                RingtoneManager.getRingtone(
                        getApplicationContext(), alarmSound).play();
                // Vibrate Pattern
                mBuilder.setVibrate(pattern);
                // Light
                mBuilder.setLights(Color.CYAN, 500, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        mBuilder.setSound(alarmSound);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pendingIntent);

        // Gets an instance of the NotificationManager service
        NotificationManagerCompat mNotifyMgr =
                NotificationManagerCompat.from(this);

        // Runs before every notify so that the channel named by channelID exists; creating a
        // channel whose ID already exists does not fail.
        createNotificationChannel();
        // Builds the notification and issues it.
        mNotifyMgr.notify(notId, mBuilder.build());

    }

    /**
     * The channel ID comes from the same resource the builder uses, which is what ties posted
     * notifications to this channel.
     */
    private void createNotificationChannel() {
        String CHANNEL_ID = getString(R.string.default_notification_channel_id);
        String CHANNEL_NAME = getString(R.string.default_notification_channel_name);

        int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level

        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        channel.setDescription(CHANNEL_ID);

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);


    }

    /**
     * Only messages whose data map has a message entry are shown; a notification-only message is
     * just logged here. Work is scheduled before the pushsapp check, so it still runs when the
     * user has turned pushes off.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String ringtone = prefs.getString("ringtone", "1");
        final boolean pushEnabled = prefs.getBoolean("pushsapp", true);
        Log.d("ChatPush", "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d("ChatPush", "Message data payload: " + remoteMessage.getData());
            scheduleWork();
        }
        if (remoteMessage.getData().size() > 0) {
            Log.d("ChatPush", "Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            Log.d("ChatPush", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        final String message = remoteMessage.getData().get("message");
        final String picurl = remoteMessage.getData().get("URLPIC");
        final String specialsound = remoteMessage.getData().get("SpecialRingrone");
        final String special = remoteMessage.getData().get("SPECIALMESSAGE");
        if (message == null) {
            return;
        }
        // Comparing the literal against the value treats a missing flag as false instead of
        // throwing.
        final boolean isSpecialRingtone = "true".equals(specialsound);
        final boolean isSpecialMessage = "true".equals(special);
        if (pushEnabled) {
            // Glide loads asynchronously. The ready and the failed callback both post the
            // notification, the failed one with a null bitmap, and both pass true for vibrate and
            // light.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(picurl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            onBitmapLoaded(resource, transition);
                        }

                        public void onBitmapLoaded(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            showNotification(message, picurl, isSpecialRingtone, isSpecialMessage, ringtone, true, true, bitmap);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            showNotification(message, picurl, isSpecialRingtone, isSpecialMessage, ringtone, true, true, null);
                        }
                    });
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("ChatPush", "Refreshed token: " + token);
    }


    /**
     * True only for an exact match with the fixed default picture URL; a null pictureUrl gives
     * false.
     */
    public Boolean isDefaultPicture(String pictureUrl) {
        String uri = "http://www.pushhost.example/chat/push/push-android/pic/picpush.png";
        return uri.equals(pictureUrl);
    }

    /**
     * Adds one to the stored counter and saves it with apply, so the first call on a fresh install
     * returns 1 and the next returns 2.
     */
    public int nextNotificationId() {
        // get instance of preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // create new id & save
        int id = prefs.getInt("notifyid", 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("notifyid", id);
        editor.apply();
        // return id
        return id;
    }
}
