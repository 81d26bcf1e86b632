/*
 * Sends a push to one member. It builds a OneSignal create-notification JSON body from the
 * caller's fields and posts it with Volley on ImageCacheManager's queue without waiting for the
 * answer. send only forwards to sendNotification, and sendNotification hands the finished body to
 * postNotification.
 */
package arab.chatweb.online;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.userlist.ImageCacheManager;

/**
 * Sends a push to one member: a create-notification body posted, without waiting, to the push
 * address (string push_url). Liking, reporting, messaging and the admin's actions call it.
 */
public class NotificationSender {

    private static final String TAG = "NotificationSender";

    public static void sendNotification(String title, String text, String smallIcon, String largeIcon,
                                        String bigPicture, String iconColor, String vibrationPattern,
                                        String callId, boolean isPhoto, String toOneSignalId,
                                        String senderId, String data) {
        try {
            JSONObject push = new JSONObject();
            push.put("app_id", MyApplication.getContext().getString(R.string.onesignal_app_id));
            // Targets a single device through its OneSignal id, given as a one-element alias list.
            push.put("include_aliases", new JSONObject().put("onesignal_id", new JSONArray().put(toOneSignalId)));
            push.put("target_channel", "push");
            push.put("headings", new JSONObject().put("en", title));
            push.put("contents", new JSONObject().put("en", text));
            push.put("small_icon", smallIcon);
            push.put("large_icon", largeIcon);
            // big_picture is included only for photo pushes; otherwise bigPicture is ignored.
            if (isPhoto) {
                push.put("big_picture", bigPicture);
            }
            push.put("android_accent_color", iconColor);
            push.put("android_vibration_pattern", vibrationPattern);
            push.put("android_group", callId);
            push.put("sender_id", senderId);
            // data must be JSON object text. Malformed text throws JSONException, caught below, so
            // nothing is posted.
            push.put("data", new JSONObject(data));
            postNotification(push);
        } catch (JSONException e) {
            // Any JSON failure is only logged, and the caller is not told.
            Log.e(TAG, "push not sent", e);
        }
    }

    public static void send(String title, String text, String smallIcon, String largeIcon,
                            String bigPicture, String iconColor, String vibrationPattern,
                            String callId, boolean isPhoto, String toOneSignalId,
                            String senderId, String data) {
        // All arguments pass through unchanged, in the same order.
        sendNotification(title, text, smallIcon, largeIcon, bigPicture, iconColor, vibrationPattern,
                callId, isPhoto, toOneSignalId, senderId, data);
    }

    /** Posts a ready push body; the answer is only logged. */
    public static void postNotification(JSONObject push) {
        Context context = MyApplication.getContext();
        // The JSON object is sent as the request body; the response and any error are only logged.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, context.getString(R.string.push_url), push,
                response -> Log.d(TAG, "push sent: " + response),
                error -> Log.e(TAG, "push failed: " + error));
        ImageCacheManager.getInstance(context).addRequest(request);
    }
}
