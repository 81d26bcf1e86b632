/*
 * Shows one private conversation between two users, loaded from the server page by page, with the
 * partner's details in the action bar. onCreate reads the users from the intent, sets up the list
 * and scroll handling, then calls loadLatestMessages. That method appends messages to the shared
 * messages list and scrolls to the end. When the user reaches the top, the scroll listener calls
 * loadOlderMessages, which puts an older page in front of the list. The oldestId and newestId
 * fields serve as paging cursors, and the readyToLoad, hasMoreMessages and canLoadOlder flags keep
 * only one older-page request in flight. The options menu shows the avatar, which opens a zoom
 * popup when tapped, and opens the profile screen.
 */
package arab.chatweb.online.chat;

import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arab.chatweb.online.R;
import arab.chatweb.online.ZoomableImageView;
import arab.chatweb.online.users.ShowUserProfile;

import arab.chatweb.online.adapter.ChatRoomThreadAdapter;

import arab.chatweb.online.model.Message;
import arab.chatweb.online.model.MessageSender;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUserActivityAdmin extends AppCompatActivity {

    /**
     * Each instance's own values, set by onCreate from its intent.
     */
    String userId, oneSignalUserId, photoUrl, userName, isVip, userAge, userAbout, userCountry, userFirebaseId, userGender;
    String targetUserId;
    private RecyclerView recyclerView;
    private ChatRoomThreadAdapter adapter;
    private ArrayList messages;
    private EditText messageInput;
    private ImageButton leftButton;
    ImageButton rightButton;
    private String TAG = ChatUserActivity.class.getSimpleName();
    /**
     * Only newestId gets an initial value, "1", which is the cursor for the first
     * getLatestMessages request; oldestId stays null until a response is parsed.
     */
    String url, oldestId, newestId = "1";
    ImageView avatarView;
    ProgressBar progressBar;
    private int firstPage = 1;
    private int pageStep = 2;
    String lastSeenId = null;
    Boolean loading = false;
    String appVersion = null;
    /**
     * Set once the last visible position reaches loadThreshold; nothing in the shown code sets it
     * back to false.
     */
    Boolean hasMoreMessages = false;
    int lastVisibleItem, visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Item count the scroll listener has already seen; a count above it re-arms loading.
     */
    private int lastLoadedCount = 0;
    /**
     * Toggled by the scroll listener. It goes false when the item count has grown past
     * lastLoadedCount, which arms the next older-page load, true again once that load is
     * fired, and false again if that load fails.
     */
    private boolean readyToLoad = true;
    /**
     * With a first page of 50 rows scrolled to the bottom, the last visible position is 49, which
     * is at least 40, so older pages are allowed.
     */
    private int loadThreshold = 40;
    /**
     * autoScroll goes false the first time the user drags, which stops the layout listener from
     * jumping to the bottom. canLoadOlder allows only one getMorePrivateMessages request in
     * flight; it is cleared when a request starts and restored after the response or error.
     */
    Boolean autoScroll = true, canLoadOlder = true;
    /**
     * Photo value exactly as received, before any server prefix; it is passed on to the profile
     * screen.
     */
    String rawPhotoUrl = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user_admin);


        url = getResources().getString(R.string.server_api_base) + getResources().getString(R.string.server_api_path);
        // The app version is sent with every request as app-version-android.
        DeviceInfo deviceInfoObj = new DeviceInfo(this);
        appVersion = deviceInfoObj.getAppVersion();

        messageInput = findViewById(R.id.messageInput);
        leftButton = findViewById(R.id.leftButton);
        rightButton = findViewById(R.id.rightButton);

        Intent intent = getIntent();
        userId = intent.getStringExtra("getuserid");
        oneSignalUserId = intent.getStringExtra("getonesignaluser");
        photoUrl = intent.getStringExtra("getphotouser");
        userName = intent.getStringExtra("getnameuser");
        isVip = intent.getStringExtra("getisvip");
        userAge = intent.getStringExtra("getuserage");
        userAbout = intent.getStringExtra("getuserabout");
        userCountry = intent.getStringExtra("getuseracountry");
        userFirebaseId = intent.getStringExtra("getuserfirebase");
        userGender = intent.getStringExtra("getusergender");
        targetUserId = intent.getStringExtra("usertarget");

        // The getphotouser extra must be present, because equals is called on it. A relative path
        // such as a bare file name gets the photo base prepended, an http or https URL is kept as
        // is, and an empty value stays empty, which later hides the avatar.
        rawPhotoUrl = photoUrl;
        if(!photoUrl.equals("")) {
            if (!photoUrl.startsWith("http")) {
                photoUrl = getResources().getString(R.string.server_photos_base) + photoUrl;
            }
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(userName);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // This same list instance goes to the adapter, so changing it and then calling
        // notifyDataSetChanged updates the rows.
        messages = new ArrayList<>();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Top-to-bottom order, so the oldest message is at position 0 and new messages go at the
        // end.
        layoutManager.setStackFromEnd(false);
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setScrollContainer(true);
        // With animations off, full refreshes after each page redraw at once instead of animating
        // every row.
        recyclerView.setLayoutAnimation(null);
        recyclerView.setItemAnimator(null);
        adapter = new ChatRoomThreadAdapter(ChatUserActivityAdmin.this, messages, targetUserId);
        recyclerView.setAdapter(adapter);

        // Paging runs in three steps. A new item count arms the listener; reaching the top (first
        // visible item 0) after hasMoreMessages is set starts one older-page request; canLoadOlder
        // blocks repeats until that request's post-run or error resets it.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                if( layoutManager != null ){
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                }

                if(lastVisibleItem >= loadThreshold){
                    hasMoreMessages = true;
                }

                // Example: the first page of 50 arrives, 50 > 0, so readyToLoad becomes false and
                // lastLoadedCount becomes 50. Reaching position 0 then fires a load. When an older
                // page of 30 arrives, 80 > 50 arms the listener again.
                if(readyToLoad) {
                    if (totalItemCount > lastLoadedCount) {
                        readyToLoad = false;
                        lastLoadedCount = totalItemCount;
                    }

                }

                // load older messages once the first item is shown
                if ( ! readyToLoad && firstVisibleItem == 0 && hasMoreMessages && canLoadOlder) {

                    loadOlderMessages();
                    // Setting readyToLoad back to true means the same item count cannot fire a
                    // second load; only a larger count can arm it again.
                    readyToLoad = true;
                    canLoadOlder = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The first finger drag ends auto-scrolling; the layout listener removes itself at
                // the next layout pass.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    autoScroll = false;
                }
            }

        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // After each layout pass this jumps to the newest message, until the user has dragged the
        // list.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!autoScroll) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else{

                    if(adapter.getItemCount() > 1) {

                        // Posted so the scroll runs after the current layout pass has finished.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
                            }
                        });
                    }

                }
            }
        });

        loadLatestMessages();

    }


    /**
     * Requests the messages newer than newestId and appends them to the list.
     */
    private void loadLatestMessages() {

        JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                // parse success output
                Log.e(TAG, "Response from url: " + resultResponse);
                try {
                    JSONObject result = new JSONObject(resultResponse);
                    JSONArray messagesArray = result.getJSONArray("messages");

                    // The array's last entry is the oldest message, and its ID becomes the cursor
                    // for older pages. An empty array makes index -1 throw a JSONException, so
                    // nothing is added.
                    JSONObject fromLastMessage = messagesArray.getJSONObject(messagesArray.length() - 1);
                    oldestId = fromLastMessage.getString("ID");

                    // Walking backwards appends oldest first. Example: IDs [10, 9, 8] give
                    // oldestId 8, the list appends 8, 9 and 10, and newestId ends at 10.
                    for (int i = messagesArray.length() - 1; i >= 0; i--) {

                        JSONObject obj = messagesArray.getJSONObject(i);
                        String message_id = obj.getString("ID");
                        String user_id_from = obj.getString("user_id_from");
                        String user_id_to = obj.getString("user_id_to");
                        String message = obj.getString("message");
                        String sent_date = obj.getString("sent_date");

                        MessageSender sender = new MessageSender(user_id_from, getDisplayName(user_id_from), null);

                        Message chatMessage = new Message();
                        chatMessage.setId(message_id);
                        chatMessage.setMessage(message);
                        chatMessage.setSentDate(sent_date);
                        chatMessage.setSender(sender);
                        messages.add(chatMessage);

                        newestId = message_id;

                    }


                } catch (JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                }

                // Runs even after a parse error, so the list shows whatever was added before the
                // failure.
                adapter.notifyDataSetChanged();

                if(adapter.getItemCount() > 1) {

                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
                        }
                    });
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The text is only logged. It stays "Unknown error" for other error classes, other
                // status codes, or a body without JSON status and message fields.
                String message = "Unknown error";
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        message = "Failed to connect server";
                    }
                } else {
                    String result = new String(error.networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String messageString = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", messageString);

                        if (error.networkResponse.statusCode == 404) {
                            message = "Resource not found";
                        } else if (error.networkResponse.statusCode == 401) {
                            message = messageString + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            message = messageString + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            message = messageString + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", message);
                error.printStackTrace();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("cmd", "getLatestMessages");
                params.put("app-version-android", appVersion);
                // The target user is sent as the sender and the chat partner as the recipient,
                // together with the newest ID already shown.
                params.put("user_id_from", targetUserId);
                params.put("user_id_to", userId);
                params.put("newestId", newestId);
                return params;
            }

        };

        // Queued through the shared ImageCacheManager instance; the callbacks above run when the
        // request completes.
        ImageCacheManager.getInstance(getBaseContext()).addRequest(postRequest);

    }

    /**
     * Requests the messages older than oldestId and puts them before the loaded ones.
     */
    private void loadOlderMessages() {

        JsonPostRequest arrayRequest = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);

                ArrayList<Message> oldMessages = new ArrayList<Message>();
                ArrayList<Message> newMessages = new ArrayList<Message>();

                // number of fetched messages, used as scroll position afterwards
                int newMessagesSize = 0;

                // parse success output
                Log.e(TAG, "Response from url: " + resultResponse);
                try {
                    JSONObject result = new JSONObject(resultResponse);
                    JSONArray messagesArray = result.getJSONArray("messages");

                    JSONObject fromLastMessage = messagesArray.getJSONObject(messagesArray.length() - 1);
                    oldestId = fromLastMessage.getString("ID");

                    // The current rows are copied first, because messages is cleared below and is
                    // the adapter's own list.
                    for (int i = 0; i < messages.size(); i++) {

                        oldMessages.add((Message) messages.get(i));

                    }

                    // Used below as the scroll target, so the row that was first before the load
                    // stays in view.
                    newMessagesSize = messagesArray.length();

                    // Builds the older page oldest first, in the same way as loadLatestMessages.
                    for (int i = messagesArray.length() - 1; i >= 0; i--) {

                        JSONObject obj = messagesArray.getJSONObject(i);
                        String message_id = obj.getString("ID");
                        String user_id_from = obj.getString("user_id_from");
                        String user_id_to = obj.getString("user_id_to");
                        String message = obj.getString("message");
                        String sent_date = obj.getString("sent_date");

                        MessageSender sender = new MessageSender(user_id_from, getDisplayName(user_id_from), null);

                        Message chatMessage = new Message();
                        chatMessage.setId(message_id);
                        chatMessage.setMessage(message);
                        chatMessage.setSentDate(sent_date);
                        chatMessage.setSender(sender);
                        newMessages.add(chatMessage);

                        newestId = message_id;

                    }

                    // Example: current [8, 9, 10] and a response [7, 6, 5] give oldestId 5, a new
                    // page of [5, 6, 7], and a final list of [5, 6, 7, 8, 9, 10].
                    messages.clear();


                     for (int i = 0; i < newMessages.size(); i++) {

                         messages.add(newMessages.get(i));

                     }

                    for (int i = 0; i < oldMessages.size(); i++) {

                        messages.add(oldMessages.get(i));

                    }


                } catch (JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                }

                // If parsing failed at the first index, this is 0 and the view scrolls to the top;
                // the list itself is untouched unless the clear was reached.
                final int loadedCount = newMessagesSize;
                // canLoadOlder is restored only after the jump away from position 0. This keeps
                // the scroll listener from firing another load while the view is still at the top.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {

                        recyclerView.scrollToPosition(loadedCount);
                        canLoadOlder = true;
                    }
                });

                recyclerView.setAdapter(adapter);

                adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = "Unknown error";
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        message = "Failed to connect server";
                    }
                } else {
                    String result = new String(error.networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String messageString = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", messageString);

                        if (error.networkResponse.statusCode == 404) {
                            message = "Resource not found";
                        } else if (error.networkResponse.statusCode == 401) {
                            message = messageString + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            message = messageString + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            message = messageString + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", message);
                error.printStackTrace();
                // Leaving readyToLoad false keeps the listener armed, so the next time the top is
                // reached the same page is requested again.
                readyToLoad = false;
                canLoadOlder = true;
            }
        }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("cmd", "getMorePrivateMessages");
                params.put("app-version-android", appVersion);
                params.put("user_id_from", targetUserId);
                params.put("user_id_to", userId);
                // Cursor from the last parsed page; the server returns messages older than this
                // ID.
                params.put("oldestId", oldestId);
                return params;
            }

        };

        ImageCacheManager.getInstance(getBaseContext()).addRequest(arrayRequest);

    }

    // Sender name: a fixed label for the target user, otherwise the chat partner's name.
    private String getDisplayName(String id) {
        if(id.equals(targetUserId)) {
            return "المتحدث";
        }
        else {
            return userName;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat_admin, menu);

        MenuItem myMenuItem = menu.findItem(R.id.action_user_image);

        // The icon is hidden only when the value is exactly "false". Any other value shows it, and
        // isVip must not be null.
        ImageView vipIcon = myMenuItem.getActionView().findViewById(R.id.vipIcon);

        if (isVip.equals("false")) {
            vipIcon.setVisibility(View.GONE);
        } else {
            vipIcon.setVisibility(View.VISIBLE);
        }

        // The avatar views are only looked up when there is a photo; loadAvatar uses these two
        // fields.
        if(!photoUrl.equals("")) {
            avatarView = myMenuItem.getActionView().findViewById(R.id.userPhoto);

            progressBar = myMenuItem.getActionView().findViewById(R.id.progressbar);

            loadAvatar(photoUrl);

            myMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    View popupView = LayoutInflater.from(ChatUserActivityAdmin.this).inflate(R.layout.zoom_avatar_image, null);
                    ZoomableImageView zoomImage = popupView.findViewById(R.id.zoom_avatar_id);
                    Glide.with(ChatUserActivityAdmin.this).load(photoUrl).placeholder(R.drawable.chat_avatar_placeholder).error(R.drawable.chat_avatar_placeholder).into(zoomImage);
                    // The focusable popup fills the screen, so touches outside it and the back key
                    // can dismiss it.
                    PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                    // The close button inside the zoom layout dismisses the popup.
                    popupView.findViewById(R.id.popup_close_button).setOnClickListener(close -> popupWindow.dismiss());

                }
            });
        }

        // Returning true displays the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow in the action bar closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if(id == R.id.action_user_info) {

            // Hands the partner's details to the profile screen with the unprefixed photo value.
            // The age and VIP keys here differ from the keys this screen reads.
            Intent userDetails = new Intent(this, ShowUserProfile.class);
            userDetails.putExtra("getnameuser", userName);
            userDetails.putExtra("getphotouser", rawPhotoUrl);
            userDetails.putExtra("getonesignaluser", oneSignalUserId);
            userDetails.putExtra("getuserid", userId);
            userDetails.putExtra("getuseriage", userAge);
            userDetails.putExtra("getuserabout", userAbout);
            userDetails.putExtra("getuseracountry", userCountry);
            userDetails.putExtra("getuseravip", isVip);
            userDetails.putExtra("getuserfirebase", userFirebaseId);
            userDetails.putExtra("getusergender", userGender);

            startActivity(userDetails);

            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    public void loadAvatar(String imageUrl) {

        progressBar.setVisibility(View.VISIBLE);
        // The placeholder appears while the image loads and the error drawable if it fails; both
        // become defaults for this Glide request manager.
        RequestOptions myOptions = new RequestOptions();
        myOptions.placeholder(R.drawable.chat_avatar_placeholder);
        myOptions.error(R.drawable.chat_avatar_placeholder);

        Glide.with(this)
                .applyDefaultRequestOptions(myOptions)
                .load(imageUrl)
                .into(avatarView);

        progressBar.setVisibility(View.GONE);
    }


}
