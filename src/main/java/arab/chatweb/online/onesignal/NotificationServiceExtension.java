/*
 * Intercepts OneSignal notifications before the SDK displays them. The custom type is read from
 * the raw payload first. While the app is in the foreground, the notification's fields go to
 * DynamicWorker and nothing is displayed. Otherwise, after the user's preference checks, payloads
 * with a live_notification object get the app's own notification on a high-importance channel,
 * with a downloaded large icon and a bundled sound, and the default display is suppressed.
 * Wherever preventDefault is not reached, the SDK shows its default notification.
 */
package arab.chatweb.online.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import arab.chatweb.online.DynamicWorker;
import arab.chatweb.online.MainActivity;
import arab.chatweb.online.MyApplication;
import arab.chatweb.online.R;

import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationServiceExtension implements INotificationServiceExtension {
    @Override
    public void onNotificationReceived(INotificationReceivedEvent event) {
        INotification notification = event.getNotification();
        JSONObject data = notification.getAdditionalData();

        String messageType = null;
        Context context = event.getContext();
        String rawPayload = notification.getRawPayload();
        String customKey;
        // Expects the raw payload's custom entry to hold JSON whose a object contains type. If any
        // step is missing, the JSONException is printed and messageType stays null.
        try {
            JSONObject jsonObject = new JSONObject(rawPayload);
            customKey = jsonObject.getString("custom");
            JSONObject object = new JSONObject(customKey);
            JSONObject customData = object.getJSONObject("a");
            messageType = customData.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In the foreground nothing is displayed. The body, title, notification ID, picture URL,
        // large-icon URL and type go to DynamicWorker as input data instead.
        if (MyApplication.isAppInForeground()) {

            String senderOneSignalId = data != null ? data.optString("senderOneSignalId", null) : null;

            // The values pass through this intent's extras and are read back as strings before
            // being copied into the work input. The notification ID goes under sender and the
            // large icon under gender.
            Intent intent = new Intent("arab.chatweb.online.NEW_MESSAGE");
            intent.putExtra("message", notification.getBody());
            intent.putExtra("title", notification.getTitle());
            intent.putExtra("sender", notification.getNotificationId());
            intent.putExtra("bigpicture", notification.getBigPicture());
            intent.putExtra("gender", notification.getLargeIcon());
            intent.putExtra("type", messageType);
            String body = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");
            String sender = intent.getStringExtra("sender");
            String bigPicture = intent.getStringExtra("bigpicture");
            String gender = intent.getStringExtra("gender");
            String typemes = intent.getStringExtra("type");
            Data inputData = new Data.Builder()
                    .putString("message", body)
                    .putString("title", title)
                    .putString("sender", sender)
                    .putString("bigpicture", bigPicture)
                    .putString("gender", gender)
                    .putString("type", typemes)
                    .build();
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(DynamicWorker.class)
                    .setInputData(inputData)
                    .build();

            // Enqueued without constraints; preventDefault then stops the SDK's own display.
            WorkManager.getInstance().enqueue(workRequest);
            event.preventDefault();
            return;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so users who never changed the setting still receive notifications.
        boolean receiveNotif = sharedPrefs.getBoolean("receive_user_notifications", true);

        if (!receiveNotif) {
            event.preventDefault();
            return;
        }

        boolean showUserImages = sharedPrefs.getBoolean("show_user_images", true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Get the Additional Data from your One Signal Message
        JSONObject additionalData = notification.getAdditionalData();
        // Returning here without preventDefault lets the SDK show its default notification.
        if (additionalData == null) {
            Log.d("OneSignal", "Additional Data is null");
            return;
        }

        Log.d("OneSignal", "Additional Data: " + additionalData.toString());


        String senderID = additionalData.optString("senderUserId");
        int type = additionalData.optInt("type");
        String yourID = additionalData.optString("yourID");
        JSONObject liveNotification;

        // If live_notification is absent, optJSONObject returns null and getString throws
        // NullPointerException; a missing event key throws JSONException. Both reach the final
        // catch, which skips preventDefault, so the default notification appears.
        try {
            liveNotification = additionalData.optJSONObject("live_notification");
            String liveEvent = liveNotification.getString("event");
            // A dismiss event clears every notification this app has posted and shows nothing new.
            if (liveEvent.equals("dismiss")) {
                notificationManager.cancelAll();
                event.preventDefault();
                return;
            }
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK
            // makes a tap replace any existing task with a fresh MainActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Set up the notification channel
            NotificationChannel channel = new NotificationChannel("progress_channel", "Channel Name", NotificationManager.IMPORTANCE_HIGH);


            // Set the sound for the notification channel
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.flow_list);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // A channel's sound is fixed when the channel is first created; later calls with the
            // same ID keep the original sound.
            channel.setSound(soundUri, audioAttributes);

            NotificationManager notificationManager2 = context.getSystemService(NotificationManager.class);
            notificationManager2.createNotificationChannel(channel);

            URL url = null;
            Bitmap bitmap = null;
            // Downloads the picture synchronously on the calling thread. A malformed URL or a
            // network failure throws an IOException, so bitmap stays null and the notification is
            // posted without an image.
            try {
                url = new URL(notification.getBigPicture());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Build the notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "progress_channel")
                    .setContentTitle(notification.getTitle())
                    .setSmallIcon(R.drawable.ic_notifications_white)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setOnlyAlertOnce(false)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setColor(ContextCompat.getColor(context, R.color.colorTheme));
            // With show_user_images off, the large icon is left unset even when the download
            // succeeded.
            if (showUserImages) {
                builder.setLargeIcon(bitmap);
            }
            builder.setStyle(
                    new NotificationCompat.BigTextStyle()
                            .bigText(notification.getBody())
            );
            builder.setAutoCancel(true);
            // The millisecond clock cast to int serves as the ID, so notifications posted in
            // different milliseconds normally get separate entries rather than replacing one
            // another.
            notificationManager2.notify("progress_channel", (int) System.currentTimeMillis(), builder.build());
            // Plays the bundled sound directly as well, and the player releases itself when
            // playback completes. MediaPlayer.create returns null when it cannot build a player.
            // The NullPointerException that follows is caught below, after this notification is
            // posted but before preventDefault, so the SDK's default notification appears too.
            final MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.flow_list);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                }
            });
            mediaPlayer.start();
            // Prevent default notification from being displayed
            event.preventDefault();
        } catch (JSONException | NullPointerException e) {
            System.err.println(e.getMessage());
        }
    }
}
