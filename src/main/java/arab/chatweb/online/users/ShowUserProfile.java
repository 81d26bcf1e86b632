/*
 * Shows another member's profile from the intent extras and offers like, favourite, report and
 * chat. Each extra is read once in onCreate into a field that later handlers reuse. Like,
 * favourite and report go through send(), which posts a command to the users endpoint held in url.
 * report() marks the member as reported before sending, and openChat() forwards every field to the
 * chat screen. onCreate also calls recordVisit, which writes this member's visit into the profile
 * owner's Firestore document.
 */
package arab.chatweb.online.users;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.login.UserPrefs;
import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;
import app.userlist.PreferenceStore;
import arab.chatweb.online.NotificationSender;
import arab.chatweb.online.R;
import arab.chatweb.online.chat.ChatUserActivity;

/**
 * Another member's profile, opened from the lists, the chat and the visitors list with the member's
 * fields as extras: photo and details, like, add to favourites, report and chat. Opening it records
 * the visit in Firestore whoseemyprofile/<member user_id>, where WhoSeeMyProfile reads it.
 */
public class ShowUserProfile extends AppCompatActivity {

    private String url;
    private String appVersion;
    private UserPrefs session;
    /**
     * All of these come from intent extras and are null when an extra is absent.
     */
    private String userId, name, photo, oneSignalId, birthdayYear, about, country, isVip, firebaseId, gender, carrier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_user_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        name = intent.getStringExtra("getnameuser");
        photo = intent.getStringExtra("getphotouser");
        oneSignalId = intent.getStringExtra("getonesignaluser");
        userId = intent.getStringExtra("getuserid");
        birthdayYear = intent.getStringExtra("getuseriage");
        about = intent.getStringExtra("getuserabout");
        country = intent.getStringExtra("getuseracountry");
        isVip = intent.getStringExtra("getuseravip");
        firebaseId = intent.getStringExtra("getuserfirebase");
        gender = intent.getStringExtra("getusergender");
        carrier = intent.getStringExtra("getusercarrier");
        setTitle(name);

        // The users-methods endpoint that send() posts every command to.
        url = getResources().getString(R.string.Base_url) + getResources().getString(R.string.users_methods);
        session = new UserPrefs(this);
        appVersion = new DeviceInfo(this).getAppVersion();

        ((TextView) findViewById(R.id.profile_name)).setText(name);
        ((TextView) findViewById(R.id.profile_age)).setText("العمر: " + age(birthdayYear));
        ((TextView) findViewById(R.id.profile_country)).setText("البلد: " + countryName(country));
        ((TextView) findViewById(R.id.profile_about)).setText(about);
        // Only the exact text "true" shows the VIP badge; null or "1" hides it.
        findViewById(R.id.profile_vip).setVisibility("true".equals(isVip) ? View.VISIBLE : View.GONE);

        // Gender "f" selects the female default picture; any other value, null included, selects
        // the other default.
        int defaultPic = "f".equals(gender) ? R.drawable.pic_default_f : R.drawable.pic_default;
        String photoUrl = photo;
        if (photoUrl != null && !photoUrl.equals("") && !photoUrl.startsWith("http")) {
            photoUrl = getResources().getString(R.string.server_site) + photoUrl;
        }
        ImageView photoView = findViewById(R.id.profile_photo);
        if (photoUrl == null || photoUrl.equals("")) {
            photoView.setImageResource(defaultPic);
        } else {
            // The default picture shows while the photo loads and stays if the load fails.
            Glide.with(this).load(photoUrl).placeholder(defaultPic).error(defaultPic).into(photoView);
        }

        ((Button) findViewById(R.id.profile_like)).setOnClickListener(v -> send("likeProfile", "userId_liked", "تم ارسال الإعجاب", "مشكلة بالشبكة لم يتم ارسال الإعجاب، جاول مجددا"));
        ((Button) findViewById(R.id.profile_favourite)).setOnClickListener(v -> send("addToFavourite", "userId_to", "تم الاضافة للمفضلة", "مشكلة بالشبكة لم يتم الاضافة، جاول مجددا"));
        ((Button) findViewById(R.id.profile_report)).setOnClickListener(v -> report());
        ((Button) findViewById(R.id.profile_chat)).setOnClickListener(v -> openChat());

        // The visit is recorded every time onCreate runs.
        recordVisit();
    }

    /**
     * Null, "", "-" and "0000" mean the age is unknown. Any other value is subtracted from the
     * current calendar year, so a birth year 25 years back shows 25 followed by the Arabic word
     * for years.
     */
    private String age(String year) {
        if (year == null || year.equals("0000") || year.equals("") || year.equals("-")) {
            return "غير معروف";
        }
        return (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(year)) + " سنة";
    }

    private String countryName(String code) {
        String[] codes = getResources().getStringArray(R.array.countries_codes);
        String[] names = getResources().getStringArray(R.array.countries);
        for (int i = 0; i < codes.length; i++) {
            // codes and names are parallel arrays. A null or unmatched code never equals an entry,
            // so it falls through to the unknown text.
            if (codes[i].equals(code)) {
                return names[i];
            }
        }
        return "غير معروف";
    }

    /** Adds this visit to the member's visitors: key = my user_id, value as WhoSeeMyProfile splits it. */
    private void recordVisit() {
        String me = session.getUserId();
        // Nothing is written without both ids, or when members open their own profile.
        if (me == null || userId == null || me.equals(userId)) {
            return;
        }
        // An empty or missing photo is written as "-", so the last ####-separated part is never
        // empty.
        String myPhoto = session.getUserPic() == null || session.getUserPic().equals("") ? "-" : session.getUserPic();
        // The value has seven parts separated by ####: the word visited, then name, birth year,
        // country code, VIP flag, gender and photo.
        String visit = "visited####" + session.getUserName() + "####" + session.getBirthdayYear() + "####"
                + session.getCountryCode() + "####" + session.getUserVip() + "####" + session.getUserGender()
                + "####" + myPhoto;
        DocumentReference visitors = FirebaseFirestore.getInstance().collection("whoseemyprofile").document(userId);
        // The document is read first because update fails on a document that does not exist; set
        // creates it with this visit. Keying by the visitor's user_id means a repeat visit
        // overwrites that visitor's entry instead of adding a new one.
        visitors.get().addOnSuccessListener(snapshot -> {
            if (snapshot.exists()) {
                visitors.update(me, visit);
            } else {
                Map<String, Object> first = new HashMap<>();
                first.put(me, visit);
                visitors.set(first);
            }
        });
    }

    /**
     * Posts cmd to url and shows a toast for success or failure. If targetField is given, it
     * carries the profile's userId and "userId" carries the viewer's own id; if targetField is
     * null, as in a report, "userId" carries the profile's id.
     */
    private void send(String cmd, String targetField, String done, String failed) {
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                Log.i("ShowUserProfile", cmd + ": " + new String(response.data));
                // Only a report also pushes a notification to the reported member, addressed by
                // oneSignalId, with reportData() as its payload.
                if (cmd.equals("reportUser")) {
                    NotificationSender.sendNotification("دردشاتي", "هناك بلاغ على حسابك من احد الاعضاء، تفحصه فورا !!", "ic_bell_white_24dp", "", "", "My Group", "[]", "My Group", true, oneSignalId, "55f975a34c80e", reportData());
                }
                // The success toast appears for any successful network response; the body is only
                // logged, not checked.
                Toast.makeText(ShowUserProfile.this, done, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ShowUserProfile.this, failed, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", cmd);
                params.put("app-version-android", appVersion);
                if (targetField != null) {
                    params.put(targetField, userId);
                    params.put("userId", session.getUserId());
                } else {
                    params.put("userId", userId);
                }
                return params;
            }
        };
        ImageCacheManager.getInstance(this).addRequest(request);
    }

    /**
     * Builds a payload with type 8 and senderUserId set to the viewer's own id.
     */
    private String reportData() {
        JSONObject data = new JSONObject();
        try {
            data.put("type", 8);
            data.put("senderUserId", session.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /** One report per member from this device, as the lists do (PreferenceStore key "key"+userId). */
    private void report() {
        // The member is marked as reported before the request is sent, so a later tap shows the
        // already-reported toast even if this request fails.
        PreferenceStore store = new PreferenceStore();
        if (store.hasPreference(this, "key" + userId)) {
            Toast.makeText(this, "قمت بالابلاغ عن هذا المستخدم مسبقا", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> reported = new ArrayList<>();
        reported.add(userId);
        store.saveStringList(this, "key" + userId, reported);
        send("reportUser", null, "تم ارسال طلب الابلاغ", "مشكلة بالشبكة، البلاغ لم يصل حاول مجددا");
    }

    private void openChat() {
        // Stops members from opening a chat with themselves.
        if (userId.equals(session.getUserId())) {
            Toast.makeText(this, "لا يمكنك التحدث مع نفسك", Toast.LENGTH_SHORT).show();
            return;
        }
        // Forwards every field read in onCreate to the chat screen.
        Intent intent = new Intent(this, ChatUserActivity.class);
        intent.putExtra("getnameuser", name);
        intent.putExtra("getphotouser", photo);
        intent.putExtra("getonesignaluser", oneSignalId);
        intent.putExtra("getuserid", userId);
        intent.putExtra("getuseravip", isVip);
        intent.putExtra("getuserage", birthdayYear);
        intent.putExtra("getuserabout", about);
        intent.putExtra("getuseracountry", country);
        intent.putExtra("getuserfirebase", firebaseId);
        intent.putExtra("getusergender", gender);
        intent.putExtra("getusercarrier", carrier);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
