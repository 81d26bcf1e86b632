/*
 * Shows a three-column grid of chat users loaded page by page from one POST endpoint, lets the
 * viewer filter the list by a usersType value, and offers per-user actions in a bottom sheet. A
 * refresh resets paging and calls GetFirstUsers; it can come from onActivityCreated, a swipe, a
 * filter button or a first-page timeout. Scrolling near the end calls GetMoreUsers. Both parse the
 * users into string maps in contactListMore, the list the adapter shows. Sheet actions read the
 * tapped row from that list and either open another screen or send like, favourite or report
 * requests, which find their target in the shared useridClicked field. A Google API client
 * connected in onStart reads the last known location and posts it to the server.
 */
package arab.chatweb.online;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import arab.chatweb.online.adapter.ChatRoomsAdapter;
import arab.chatweb.online.admin.Control_User;
import arab.chatweb.online.chat.ChatUserActivity;
import arab.chatweb.online.users.LoginActivity;
import arab.chatweb.online.users.ShowUserProfile;
import arab.chatweb.online.users.Users;
import arab.chatweb.online.util.HidingScrollListener;

import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;
import app.userlist.PreferenceStore;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as both connection and failure callback target of the Google API client that
 * buildGoogleApiClient creates.
 */
public class UsersChatActivity extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Source of the signed-in user's stored data: a null GetUserName counts as not registered, and
     * a null GetUserID skips location upload and the userId list parameter.
     */
    Users getuserinformation;
    /**
     * Built in SetupRecyclerView over contactListMore itself, so every add or clear on that list
     * needs a notifyDataSetChanged afterwards.
     */
    private LazyAdapterUsers adapter;
    /**
     * Target of the next like, favourite or report request, read when that request builds its
     * parameters; useronsignal is read in the report's success handler to address the
     * notification.
     */
    String useridClicked,useronsignal;
    /**
     * Static, so it is shared by all instances; each onCreateView reassigns it.
     */
    private static String MyDomain;
    SharedPreferences pref_users;
    /**
     * Used by onConnected, which passes it the ask counter to decide whether the location is read
     * without granted permissions.
     */
    MyPermission checkpermission;
    /**
     * Sent as usersType; each value matches the icon SetFabs gives fab_2 (girls for "1", boys for
     * "2", boysgirls for anything else) and is restored from the ARGSSHOWUSERS preferences in
     * onCreateView.
     */
    String arg_show = "0";
    /**
     * Request code compared in onRequestPermissionsResult; any other code shows the permission
     * alert instead.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 103;
    RecyclerView recyclerView;
    private GridView gridView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    String versionuser;
    static int countshow;

    protected GoogleApiClient mGoogleApiClient;
    protected Location mLastLocation;
    /**
     * Stay 0.0 until a location is read, and every sender skips the upload while latitude is
     * exactly 0.0.
     */
    double latitude,longitude;

    /**
     * True while the three filter buttons are expanded; only animateFAB flips it.
     */
    private Boolean isFabOpen=false;
    private FloatingActionButton fab_2,fab1_2,fab2_2,fab3_2;
    private Animation fab_open,fab_close,rotate_forward,rotate_backward;
    CoordinatorLayout coordinatorLayout;
    String adminEmail;
    /**
     * Handed to the adapter at construction, so it has to be decided before SetupRecyclerView
     * runs.
     */
    Boolean showdevices=false;

    /**
     * Coins that AskForGetCoins checks and then deducts before opening a chat.
     */
    final int COINSFORMESSAGE=20;
    /**
     * Wrap point of the location ask counter kept in onConnected.
     */
    final int ASKABOUTLOCATION=15;
    final int NUMOFUSERSTOGET=150;

    /**
     * Map keys of each user entry; every value equals the JSON field copied into it, and the sheet
     * handlers read the same keys back.
     */
    static final String ID = "ID";static final String USER_ID = "user_id";static final String FIREBASE_ID = "firebase_id";static final String EMAIL = "email";static final String DEVICE_TOKEN = "device_token";static final String ONESIGNAL_ID = "onesignal_id";
    static final String NICKNAME = "nickname";static final String PHOTO = "photo";static final String GENDER = "gender";static final String ABOUT = "about";
    static final String COUNTRY_CODE = "country_code";static final String BIRTHDAT_YEAR = "birthday_year";static final String IS_VIP = "isVIP";static final String ISAPPLEDEVICE = "isAppleDevice";
    static final String CARRIER = "carrier";
    /**
     * Paging scroll state: previousTotal is the item count at which the last page load was seen to
     * land; DoRefresh resets it to 0.
     */
    int firstVisibleItem,visibleItemCount,totalItemCount,previousTotal = 0;
    int mfirstVisibleItem,mvisibleItemCount,mtotalItemCount;
    /**
     * Log tag taken from MainActivity's simple name, so this fragment's logs appear under that
     * tag.
     */
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Single endpoint for every request here; the cmd parameter selects the server action.
     */
    private static String url;
    private int current_page = 1;
    boolean loadingMore = false,isLoading;
    /**
     * finishloading is false from the moment GetMoreUsers is queued until its response or error,
     * which keeps the scroll listener from queueing a second page at once.
     */
    Boolean FlagStopLoading=false,FlagRefresh=false,finishloading=true;
    /**
     * Backing list of the grid, one string map per user in server order; positions from the touch
     * listener and the sheet index into it.
     */
    ArrayList<HashMap<String, String>> contactListMore = new ArrayList<HashMap<String, String>>();

    /**
     * Set by DoRefresh and consumed by the next first-page answer, which clears the list before
     * adding, so the old rows stay on screen until new ones arrive.
     */
    Boolean refreshflag=false;

    /**
     * Order matters: SettingsFabs must find the buttons before SetFabs touches them, arg_show must
     * be read before SetFabs picks the icon, and showdevices must be set before SetupRecyclerView
     * builds the adapter. The buttons and coordinator layout are looked up in the host activity,
     * not in the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gridview_chat_main, container, false);

        // Endpoint is the domain string followed directly by the API path string, with no
        // separator added.
        MyDomain =getResources().getString(R.string.websitedomain);
        String apiPath =getResources().getString(R.string.apilink);
        url = MyDomain+apiPath;

        getuserinformation = new Users(getActivity());
        // Sent as app-version-android with every request.
        versionuser=new GetInformation(getActivity()).GetVersionUser();
        checkpermission =new MyPermission(getActivity());
        adminEmail =getResources().getString(R.string.example_user);

        // Only an account whose email equals the example_user string sets showdevices; a null
        // email leaves it false.
        if(getuserinformation.GetUserEmail()!=null) {
            if (getuserinformation.GetUserEmail().equals(adminEmail)) {
                showdevices=true;
            }
        }

        SettingsFabs();

        // Restore the last filter chosen with the buttons, defaulting to "0".
        pref_users = getActivity().getSharedPreferences("ARGSSHOWUSERS", Context.MODE_PRIVATE);
        arg_show = pref_users.getString("user_args","0");

        coordinatorLayout=getActivity().findViewById(R.id.coordinatorLayoutmain);
        SetFabs();

        recyclerView = view.findViewById(R.id.card_recycler_view);
        SetupRecyclerView();

        mSwipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        // Built here so the client exists before onStart connects it.
        buildGoogleApiClient();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DoRefresh();
            }
        });

        // Taps reported with a negative position are ignored; long presses do nothing.
        recyclerView.addOnItemTouchListener(new ChatRoomsAdapter.RecyclerTouchListener(getActivity(),
                recyclerView, new ChatRoomsAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if(position >= 0) {
                    openBottomSheet(view,position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * First load starts with the spinner shown; the handlers of GetFirstUsers hide it on answer or
     * error.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSwipeRefreshLayout.setRefreshing(true);
        DoRefresh();
    }

    /**
     * Resets paging so the next GetMoreUsers sends page 1 and the scroll listener accepts any
     * nonzero item count as a landed load. The list is not cleared here but when the new first
     * page answers; loading is left as it is.
     */
    public void DoRefresh(){
        previousTotal = 0;
        refreshflag=true;
        finishloading=true;
        get_pages = 0;
        GetFirstUsers();
    }

    /**
     * Wires the filter menu: fab_2 toggles it, and each of the other three saves its usersType
     * value, sets fab_2's icon, shows a right-to-left snackbar in the app font and refreshes. The
     * font comes from assets/fonts, named by the font_name string.
     */
    public void SetFabs(){
        fab_open = AnimationUtils.loadAnimation(getActivity(),R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_backward);
        final String Nametypeface = getResources().getString(R.string.font_name);
        final Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/"+Nametypeface);

        if(arg_show.equals("1")){
            fab_2.setImageResource(R.drawable.girls);
        }
        else if(arg_show.equals("2")){
            fab_2.setImageResource(R.drawable.boys);
        }
        else{
            fab_2.setImageResource(R.drawable.boysgirls);
        }

        fab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFAB();
            }
        });

        fab1_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved with apply so the choice survives the next onCreateView; arg_show is
                // updated before DoRefresh, whose request reads it when building its parameters.
                pref_users.edit().putString("user_args", "1").apply();
                animateFAB();
                fab_2.setImageResource(R.drawable.girls);
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "الان يتم عرض الفتيات فقط", Snackbar.LENGTH_LONG);
                arg_show="1";
                View sbView = snackbar.getView();
                // snackbar_text is the material library's text view inside the snackbar; it is
                // colored yellow, laid out right to left and given the app font.
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                textView.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
                textView.setTypeface(font);
                snackbar.show();
                DoRefresh();
            }
        });
        fab2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref_users.edit().putString("user_args", "2").apply();
                animateFAB();
                fab_2.setImageResource(R.drawable.boys);
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "الان يتم عرض الشباب فقط", Snackbar.LENGTH_LONG);
                arg_show="2";
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                textView.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
                textView.setTypeface(font);
                snackbar.show();
                DoRefresh();
            }
        });
        fab3_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref_users.edit().putString("user_args", "0").apply();
                animateFAB();
                fab_2.setImageResource(R.drawable.boysgirls);
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "الان يتم عرض الشباب والفتيات", Snackbar.LENGTH_LONG);
                arg_show="0";
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                textView.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
                textView.setTypeface(font);
                snackbar.show();
                DoRefresh();
            }
        });
    }

    /**
     * Last page number asked for by GetMoreUsers: DoRefresh sets 0, GetMoreUsers adds 1 while
     * building its parameters, and its error handler takes 1 back.
     */
    int get_pages = 0;
    /**
     * Counts GetFirstUsers calls so that each call can tell whether a newer one has started.
     */
    int refreshCalls = 0;
    /**
     * Requests page 0 with the current filter. Example: two quick refreshes get numbers 1 and 2;
     * if answer 1 arrives after call 2 started, it is dropped and only answer 2 clears and fills
     * the list. The error handler does not compare numbers.
     */
    private void GetFirstUsers() {
        final int refreshCall = ++refreshCalls;
        JsonPostRequest multipartRequest = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Body decoded with the platform default charset.
                String resultResponse = new String(response.data);
                Log.e(TAG, "Response from url: " + resultResponse);
                if (refreshCall != refreshCalls) {
                    return; // a later refresh is under way; its answer fills the list
                }

                // Clearing only on an answer keeps the previous rows visible during the request; a
                // failed request leaves refreshflag set, so the next first-page answer clears
                // instead.
                if(refreshflag) {
                    contactListMore.clear();
                    refreshflag=false;
                }

                if (resultResponse != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(resultResponse);
                        // A body without a users array throws here and adds nothing, yet the
                        // adapter is still notified and the spinner hidden below.
                        JSONArray contacts = jsonObj.getJSONArray("users");

                        // getString throws if any of the fifteen fields is missing, which ends the
                        // loop: users parsed before the bad entry stay in the list, the rest of
                        // the page is lost.
                        for (int i = 0; i < contacts.length(); i++) {
                            JSONObject object = contacts.getJSONObject(i);

                            HashMap<String, String> usersmore = new HashMap<String, String>();
                            usersmore.put(ID, object.getString("ID"));
                            usersmore.put(USER_ID, object.getString("user_id"));
                            usersmore.put(FIREBASE_ID, object.getString("firebase_id"));
                            usersmore.put(EMAIL, object.getString("email"));
                            usersmore.put(DEVICE_TOKEN, object.getString("device_token"));
                            usersmore.put(ONESIGNAL_ID, object.getString("onesignal_id"));
                            usersmore.put(NICKNAME, object.getString("nickname"));
                            usersmore.put(PHOTO, object.getString("photo"));
                            usersmore.put(GENDER, object.getString("gender"));
                            usersmore.put(ABOUT, object.getString("about"));
                            usersmore.put(COUNTRY_CODE, object.getString("country_code"));
                            usersmore.put(BIRTHDAT_YEAR, object.getString("birthday_year"));
                            usersmore.put(IS_VIP, object.getString("isVIP"));
                            usersmore.put(ISAPPLEDEVICE, object.getString("isAppleDevice"));
                            usersmore.put("carrier", object.getString("carrier"));
                            // adding contact to contact list
                            contactListMore.add(usersmore);
                        }
                    } catch (final JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                // Runs after both a parse and a parse failure so the grid always matches the list.
                adapter.notifyDataSetChanged();
                if (mSwipeRefreshLayout != null) {
                    if (mSwipeRefreshLayout.isRefreshing())
                        mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hides the spinner and toasts only while the activity is alive; errorMsg
                        // below is only logged, never shown.
                        if (mSwipeRefreshLayout != null) {
                            if (mSwipeRefreshLayout.isRefreshing())
                                mSwipeRefreshLayout.setRefreshing(false);
                        }

                        if(getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), "مشكلة بالشبكة ، قم بعمل تحديث او حاول مجددا", Toast.LENGTH_SHORT).show();
                        }

                        String errorMsg = "Unknown error";
                        if (error.networkResponse == null) {
                            // A timeout with no response calls DoRefresh, which sends a new
                            // first-page request, so the request is re-sent as long as timeouts
                            // keep coming.
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                                DoRefresh();
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            // The error body is expected to be JSON with status and message; if it
                            // is not, or a key is missing, the catch leaves errorMsg as Unknown
                            // error even for a 404, because the status-code checks come after the
                            // getString calls.
                            String result = new String(error.networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                if (error.networkResponse.statusCode == 404) {
                                    errorMsg = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMsg = message + " Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMsg = message + " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMsg = message + " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMsg);
                        error.printStackTrace();
                    }
                }) {
            // Parameters are read when the request is built for sending, so the current arg_show
            // and user id are used; userId is left out for a user without an id.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "usersList");
                params.put("app-version-android",versionuser);
                if (getuserinformation.GetUserID() != null) {
                    params.put("userId", getuserinformation.GetUserID());
                }
                params.put("page", "0");
                params.put("sortBy","0");
                params.put("usersType",arg_show);
                return params;
            }
        };

        ImageCacheManager.getInstance(getActivity()).addRequest(multipartRequest);
    }

    /**
     * Fetches the next page and appends it without ever clearing the list, and without a call
     * number. Only the scroll listener calls it, setting loading and clearing finishloading around
     * the call.
     */
    private void GetMoreUsers() {
        JsonPostRequest multipartRequest = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(TAG, "Response from url: " + resultResponse);

                if (resultResponse != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(resultResponse);
                        JSONArray contacts = jsonObj.getJSONArray("users");
                        for (int i = 0; i < contacts.length(); i++) {
                            JSONObject object = contacts.getJSONObject(i);
                            HashMap<String, String> usersmore = new HashMap<String, String>();
                            usersmore.put(ID, object.getString("ID"));
                            usersmore.put(USER_ID, object.getString("user_id"));
                            usersmore.put(FIREBASE_ID, object.getString("firebase_id"));
                            usersmore.put(EMAIL, object.getString("email"));
                            usersmore.put(DEVICE_TOKEN, object.getString("device_token"));
                            usersmore.put(ONESIGNAL_ID, object.getString("onesignal_id"));
                            usersmore.put(NICKNAME, object.getString("nickname"));
                            usersmore.put(PHOTO, object.getString("photo"));
                            usersmore.put(GENDER, object.getString("gender"));
                            usersmore.put(ABOUT, object.getString("about"));
                            usersmore.put(COUNTRY_CODE, object.getString("country_code"));
                            usersmore.put(BIRTHDAT_YEAR, object.getString("birthday_year"));
                            usersmore.put(IS_VIP, object.getString("isVIP"));
                            usersmore.put(ISAPPLEDEVICE, object.getString("isAppleDevice"));
                            usersmore.put("carrier", object.getString("carrier"));
                            contactListMore.add(usersmore);
                        }
                    } catch (final JSONException e) {
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                // Notify before releasing finishloading, so the listener sees the grown item count
                // on its next scroll.
                adapter.notifyDataSetChanged();
                if (mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
                // Lets the scroll listener ask again; loading itself is released by the listener
                // once the count grows, so a page that adds nothing blocks further paging until a
                // refresh resets previousTotal.
                finishloading=true;
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        // Undo the page step taken in getParams and release both gates, so the
                        // next scroll near the end asks for the same page. Example: get_pages 2,
                        // request sends 3, it fails, back to 2, the retry sends 3 again.
                        finishloading=true;
                        loading=false;
                        get_pages=get_pages-1;

                        String errorMsg = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            String result = new String(error.networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                if (error.networkResponse.statusCode == 404) {
                                    errorMsg = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMsg = message + " Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMsg = message + " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMsg = message + " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMsg);
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Incremented at build time, not when GetMoreUsers is called; after a refresh the
                // pages sent are 1, 2, 3 and so on, page 0 being GetFirstUsers' own.
                get_pages = get_pages + 1;
                params.put("cmd", "usersList");
                params.put("app-version-android",versionuser);
                if (getuserinformation.GetUserID() != null) {
                    params.put("userId", getuserinformation.GetUserID());
                }
                params.put("page", String.valueOf(get_pages));
                params.put("sortBy","0");
                params.put("usersType",arg_show);
                return params;
            }
        };

        ImageCacheManager.getInstance(getActivity()).addRequest(multipartRequest);
    }

    /**
     * Sends likeProfile from the signed-in user to useridClicked and only toasts the outcome; the
     * list is not touched.
     */
    private void LikeUser() {
        JsonPostRequest multipartRequest = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(TAG, "Response from url: " + resultResponse);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), "تم ارسال الإعجاب", Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), "مشكلة بالشبكة لم يتم ارسال الإعجاب، جاول مجددا", Toast.LENGTH_SHORT).show();
                        }
                        String errorMsg = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            String result = new String(error.networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");
                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                if (error.networkResponse.statusCode == 404) {
                                    errorMsg = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMsg = message + " Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMsg = message + " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMsg = message + " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMsg);
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "likeProfile");
                params.put("app-version-android",versionuser);
                params.put("userId_liked",useridClicked);
                // Put without a null check; this path is reached only from the sheet after
                // IsUserRegistered passes.
                params.put("userId", getuserinformation.GetUserID() );
                return params;
            }
        };

        ImageCacheManager.getInstance(getActivity()).addRequest(multipartRequest);
    }

    /**
     * Sends addToFavourite from the signed-in user to useridClicked, toasting the outcome only.
     */
    private void AddToFavorite() {
        JsonPostRequest multipartRequest = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(TAG, "Response from url: " + resultResponse);
                if(getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), "تم الاضافة للمفضلة", Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), "مشكلة بالشبكة لم يتم الاضافة، جاول مجددا", Toast.LENGTH_SHORT).show();
                        }
                        String errorMsg = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            String result = new String(error.networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");
                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                if (error.networkResponse.statusCode == 404) {
                                    errorMsg = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMsg = message + " Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMsg = message + " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMsg = message + " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMsg);
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "addToFavourite");
                params.put("app-version-android",versionuser);
                params.put("userId_to",useridClicked);
                params.put("userId", getuserinformation.GetUserID() );
                return params;
            }
        };

        ImageCacheManager.getInstance(getActivity()).addRequest(multipartRequest);
    }

    /**
     * Sends reportUser naming only the reported user; on success it also pushes a notification to
     * useronsignal through NotificationSender, and on failure the handler drops the local
     * already-reported mark.
     */
    private void ReportUser() {
        JsonPostRequest multipartRequest = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(TAG, "Response from url: " + resultResponse);

                try {
                    // Built from a constant, so a JSONException can only come from that text; if
                    // it is thrown the notification is skipped but the toast below still shows.
                    JSONObject jsonObject = new JSONObject("{'contents': {'en':'هناك بلاغ على حسابك من احد الاعضاء، تفحصه فورا !!'},'content-available':['1'],'data': {'type':'8','senderUserId':'55f975a34c80e'}, 'include_player_ids': []}");
                    // the player id is added as a value so it cannot alter the payload
                    jsonObject.getJSONArray("include_player_ids").put(useronsignal);
                    NotificationSender.postNotification(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "تم ارسال طلب الابلاغ", Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // the report did not arrive: forget the mark CheckIfReportedBefore set, so it can be sent again
                        new PreferenceStore().removePreference(MyApplication.getInstance(), "key"+useridClicked);
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), "مشكلة بالشبكة، البلاغ لم يصل حاول مجددا", Toast.LENGTH_SHORT).show();
                        }
                        String errorMsg = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            String result = new String(error.networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");
                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                if (error.networkResponse.statusCode == 404) {
                                    errorMsg = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMsg = message + " Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMsg = message + " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMsg = message + " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMsg);
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "reportUser");
                params.put("app-version-android",versionuser);
                // userId here is the reported user taken from useridClicked, not the sender as in
                // likeProfile and addToFavourite.
                params.put("userId",useridClicked);
                return params;
            }
        };

        ImageCacheManager.getInstance(getActivity()).addRequest(multipartRequest);
    }

    /**
     * Shows a full-width, cancelable dialog at the bottom of the screen with actions for the
     * tapped user. position is looked up in contactListMore only when an action is tapped, so it
     * reads whatever entry sits at that index then. Every action except admin first requires
     * IsUserRegistered and otherwise offers GoToRegister.
     */
    public void openBottomSheet(View view,final int position){
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        TextView txt_chat = sheetView.findViewById(R.id.txt_chat);
        TextView txt_like = sheetView.findViewById(R.id.txt_like);
        TextView txt_favorite = sheetView.findViewById(R.id.txt_favorite);
        TextView txt_profile = sheetView.findViewById(R.id.txt_profile);
        TextView txt_block = sheetView.findViewById(R.id.txt_block);
        TextView txt_admin = sheetView.findViewById(R.id.txt_admin);

        // Visibility is set only when an email is known; with a null email the admin row keeps its
        // layout default.
        if(getuserinformation.GetUserEmail()!=null) {
            if(getuserinformation.GetUserEmail().equals(adminEmail)){
                txt_admin.setVisibility(View.VISIBLE);
            }
            else{
                txt_admin.setVisibility(View.GONE);
            }
        }

        final Dialog mBottomSheetDialog = new Dialog (getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView (sheetView);
        mBottomSheetDialog.setCancelable (true);
        mBottomSheetDialog.getWindow ().setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show ();

        // Chat Room
        txt_chat.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                HashMap<String, String> usersmore = contactListMore.get(position);
                String user_isvip=usersmore.get(IS_VIP);
                String userId=usersmore.get(USER_ID);

                if(IsUserRegistered()){
                    // Own entry: an alert replaces the chat, since the ids match.
                    if(getuserinformation.GetUserID().equals(userId)){
                        AlertRefresh("لا يمكنك التحدث مع نفسك",false);
                        mBottomSheetDialog.dismiss ();
                    }
                    else {
                        // Opens the chat directly, with no coin check on this path.
                        OpenChatTalking(position);
                    }
                }
                else{
                    GoToRegister();
                }
                mBottomSheetDialog.dismiss ();
            }
        });

        // Profile
        txt_profile.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                if(IsUserRegistered()) {
                    HashMap<String, String> usersmore = contactListMore.get(position);

                    String nickname = usersmore.get(NICKNAME);
                    String photoid = usersmore.get(PHOTO);
                    String user_onesignal = usersmore.get(ONESIGNAL_ID);
                    String userId = usersmore.get(USER_ID);
                    String user_birthday_year = usersmore.get(BIRTHDAT_YEAR);
                    String user_about = usersmore.get(ABOUT);
                    String user_country = usersmore.get(COUNTRY_CODE);
                    String user_isvip = usersmore.get(IS_VIP);
                    String user_firebase = usersmore.get(FIREBASE_ID);
                    String user_gender = usersmore.get(GENDER);

                    // The receiving screen reads these exact extra names, so a rename must happen
                    // on both sides.
                    Intent intent = new Intent(getActivity(), ShowUserProfile.class);
                    intent.putExtra("getnameuser", nickname);
                    intent.putExtra("getphotouser", photoid);
                    intent.putExtra("getonesignaluser", user_onesignal);
                    intent.putExtra("getuserid", userId);
                    intent.putExtra("getuseriage", user_birthday_year);
                    intent.putExtra("getuserabout", user_about);
                    intent.putExtra("getuseracountry", user_country);
                    intent.putExtra("getuseravip", user_isvip);
                    intent.putExtra("getuserfirebase", user_firebase);
                    intent.putExtra("getusergender", user_gender);
                    startActivity(intent);
                }
                else{
                    GoToRegister();
                }
                mBottomSheetDialog.dismiss ();
            }
        });

        // Like User
        txt_like.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                if(IsUserRegistered()) {
                    HashMap<String, String> usersmore = contactListMore.get(position);
                    String userid=usersmore.get(USER_ID);
                    // Stored before LikeUser so the request finds the target when it builds its
                    // parameters.
                    useridClicked=userid;
                    LikeUser();
                }
                else{
                    GoToRegister();
                }
                mBottomSheetDialog.dismiss ();
            }
        });

        // Add to Favorite
        txt_favorite.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                if(IsUserRegistered()) {
                    HashMap<String, String> usersmore = contactListMore.get(position);
                    String userid=usersmore.get(USER_ID);
                    useridClicked=userid;
                    AddToFavorite();
                }
                else{
                    GoToRegister();
                }
                mBottomSheetDialog.dismiss ();
            }
        });

        // Block User
        txt_block.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                if(IsUserRegistered()){
                    // Reporting goes through a confirmation dialog first.
                    AskBeforeSendReport(position);
                }
                else{
                    GoToRegister();
                }
                mBottomSheetDialog.dismiss ();
            }
        });

        // Admin
        txt_admin.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                // No registration check here; the code above shows this row only to the
                // example_user account.
                HashMap<String, String> usersmore = contactListMore.get(position);

                String nickname = usersmore.get(NICKNAME);
                String photoid = usersmore.get(PHOTO);
                String user_onesignal = usersmore.get(ONESIGNAL_ID);
                String userId = usersmore.get(USER_ID);
                String user_birthday_year = usersmore.get(BIRTHDAT_YEAR);
                String user_about = usersmore.get(ABOUT);
                String user_country = usersmore.get(COUNTRY_CODE);
                String user_gender = usersmore.get(GENDER);
                String vip_user = usersmore.get(IS_VIP);
                String user_firebase = usersmore.get(FIREBASE_ID);
                String user_carrier = usersmore.get("carrier");

                // An empty carrier string is passed on as NOT SMARTPHONE.
                if(user_carrier.equals("") || user_carrier==null){
                    user_carrier="NOT SMARTPHONE";
                }

                Intent intent = new Intent(getActivity(), Control_User.class);
                intent.putExtra("getnameuser", nickname);
                intent.putExtra("getphotouser", photoid);
                intent.putExtra("getonesignaluser", user_onesignal);
                intent.putExtra("getuserid", userId);
                intent.putExtra("getuseriage", user_birthday_year);
                intent.putExtra("getuserabout", user_about);
                intent.putExtra("getuseracountry", user_country);
                intent.putExtra("getusergender", user_gender);
                intent.putExtra("getuservip", vip_user);
                intent.putExtra("getuserfirebase", user_firebase);
                intent.putExtra("getusercarrier", user_carrier);

                startActivity(intent);

                mBottomSheetDialog.dismiss ();
            }
        });
    }

    /**
     * Coin gate for a chat: if ControlCoins.CheckUserCoins accepts COINSFORMESSAGE, a
     * non-cancelable dialog asks for consent, and the chat opens only when UpdateUserCoins returns
     * true for the same 20 coins. Otherwise GoToVIP is offered.
     */
    void AskForGetCoins(final int posi){

        final ControlCoins CoinsUser=new ControlCoins(getActivity());
        if(CoinsUser.CheckUserCoins(COINSFORMESSAGE)){

            new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle("سحب نقاط !")
                    .setCancelable(false)
                    .setMessage("بالدخول للمحادثة سيتم خصم نقاط من رصيدك، مفضل التحدث مع العضو حتى يتم حفظ المحادثة بحسابك؟!")
                    .setPositiveButton("موافق", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            if(CoinsUser.UpdateUserCoins(COINSFORMESSAGE)) {
                                OpenChatTalking(posi);
                            }
                            dialog.dismiss();
                        }})
                    .setNegativeButton("لا تخصم", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            dialog.dismiss();
                        }
                    }).show();
        }
        else{
            GoToVIP();
        }
    }

    /**
     * Copies the row's fields into extras for ChatUserActivity; posi must be a valid index of
     * contactListMore or ArrayList.get throws.
     */
    public void OpenChatTalking(int posi){

        HashMap<String, String> usersmore = contactListMore.get(posi);
        String user_isvip=usersmore.get(IS_VIP);
        String nickname = usersmore.get(NICKNAME);
        String photoid = usersmore.get(PHOTO);
        String user_onesignal = usersmore.get(ONESIGNAL_ID);
        String userId = usersmore.get(USER_ID);
        String user_birthday_year = usersmore.get(BIRTHDAT_YEAR);
        String user_about = usersmore.get(ABOUT);
        String user_country = usersmore.get(COUNTRY_CODE);
        String user_firebase = usersmore.get(FIREBASE_ID);
        String user_carrier = usersmore.get("carrier");

        Intent intent = new Intent(getActivity(), ChatUserActivity.class);
        intent.putExtra("getnameuser", nickname);
        intent.putExtra("getphotouser", photoid);
        intent.putExtra("getonesignaluser", user_onesignal);
        intent.putExtra("getuserid", userId);
        intent.putExtra("getuseravip", user_isvip);
        intent.putExtra("getuserage", user_birthday_year);
        intent.putExtra("getuserabout", user_about);
        intent.putExtra("getuseracountry", user_country);
        intent.putExtra("getuserfirebase", user_firebase);
        intent.putExtra("getusercarrier", user_carrier);

        startActivity(intent);
    }

    /**
     * Registration is judged by a stored user name alone; callers that need the id still check
     * GetUserID themselves.
     */
    public Boolean IsUserRegistered(){
        if(getuserinformation.GetUserName()==null){
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * Non-cancelable prompt; the positive button opens LoginActivity, the negative one just
     * cancels.
     */
    public void GoToRegister(){
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle("إذهب للتسجيل/الدخول الان");
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage("لكي تستمع بافضل ميزات التعارف والدردشة اذهب للتسجيل الان ب-3 خطوات سريعة او الدخول لحسابك اذا كنت مسجل!");
        alertDialog.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * The message text comes from ShareAndLike.GetWhichMessage with the vip_offers preference, "1"
     * when unset; the buttons open PaymentAreaNew or CoinsArea.
     */
    public void GoToVIP(){

        ShareAndLike SHARE=new ShareAndLike(getActivity());
        String MyOffers;SharedPreferences pref_offers = getActivity().getSharedPreferences("VIPOFFERS",0);
        MyOffers = pref_offers.getString("vip_offers","1");

        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(),  R.style.AppCompatAlertDialogStyleOffers);
        alertDialog.setTitle("دردشة مع الاعضاء!");
        alertDialog.setIcon(R.drawable.ic_gold);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(SHARE.GetWhichMessage(MyOffers));
        alertDialog.setPositiveButton("عضوية ذهبية", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(),PaymentAreaNew.class);
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("نقاط", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(),CoinsArea.class);
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

    /**
     * On yes, copies the row's user id and onesignal id into the shared fields ReportUser reads,
     * then defers to CheckIfReportedBefore.
     */
    private void AskBeforeSendReport(final int mposition){

        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("ارسال بلاغ !")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود الابلاغ عن هذا المستخدم ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        HashMap<String, String> usersmore = contactListMore.get(mposition);
                        String userid=usersmore.get(USER_ID);
                        String user_onesignal = usersmore.get(ONESIGNAL_ID);
                        useridClicked = userid;
                        useronsignal = user_onesignal;
                        CheckIfReportedBefore(useridClicked);
                    }})
                .setNegativeButton("لا", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * One report per user per device: the mark "key"+userId is saved before the request is queued,
     * so a second attempt while it is in flight already finds it, and ReportUser's error handler
     * removes it. Example: userId 42 is stored under key42.
     */
    public void CheckIfReportedBefore(final String userId){

        PreferenceStore reportStore=new PreferenceStore();
        Boolean isReportedBefore=reportStore.hasPreference(getActivity(),"key"+userId);
        // The saved list only holds the id; the check looks at whether the key exists, not at its
        // content.
        ArrayList<String> list = new ArrayList<String>();
        list.add(userId);
        if(isReportedBefore){
            AlertRefresh("قمت بالابلاغ عن هذا المستخدم مسبقا",false);
        }
        else {
            reportStore.saveStringList(getActivity(),"key"+userId,list);
            ReportUser();
        }
    }

    /**
     * Posts the current latitude and longitude fields; they are saved through Users only after the
     * server answers, so a failed upload leaves the stored values unchanged.
     */
    public void UpdateUserLocation() {

        JsonPostRequest multipartRequest = new JsonPostRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                Log.e(TAG, "Response from url: " + resultResponse);

                getuserinformation.AddUserLatitude(String.valueOf(latitude));
                getuserinformation.AddUserLongitude(String.valueOf(longitude));
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMsg = "Unknown error";
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            String result = new String(error.networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                if (error.networkResponse.statusCode == 404) {
                                    errorMsg = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMsg = message + " Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMsg = message + " Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMsg = message + " Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", errorMsg);
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cmd", "updateUserLocation");
                params.put("app-version-android",versionuser);
                params.put("userId", getuserinformation.GetUserID());
                params.put("longitude", String.valueOf(longitude));
                params.put("latitude", String.valueOf(latitude));
                return params;
            }
        };

        ImageCacheManager.getInstance(getActivity()).addRequest(multipartRequest);
    }

    // ## Location
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Runs after onCreateView in the fragment lifecycle, so the client built there already exists.
     */
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    /**
     * Disconnect only when connected; the next onStart connects again.
     */
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Does nothing for a user without an id. With both location permissions granted it reads the
     * last known location at once; otherwise it advances the ask counter and lets
     * MyPermission.AskForLocation decide whether to read it anyway. A null last location sends
     * nothing.
     */
    public void onConnected(Bundle connectionHint) {
        if(getuserinformation.GetUserID()!=null){
            String permission1 = android.Manifest.permission.ACCESS_FINE_LOCATION;
            String permission2 = android.Manifest.permission.ACCESS_COARSE_LOCATION;

            if (ActivityCompat.checkSelfPermission(getActivity(), permission1) == PackageManager.PERMISSION_GRANTED &&ActivityCompat.checkSelfPermission(getActivity(), permission2) == PackageManager.PERMISSION_GRANTED) {
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (mLastLocation != null) {
                    latitude = mLastLocation.getLatitude();
                    longitude = mLastLocation.getLongitude();

                    // 0.0 is also the field default, so an exactly zero latitude is never
                    // uploaded.
                    if(latitude != 0.0){
                        UpdateUserLocation();
                    }
                }
            }
            else{

                // Counter kept in LOCATIONASK: values below 15 go up by one and 15 goes back to 0.
                // Example: stored 14 becomes 15 and is passed; the next connect finds 15, saves
                // and passes 0; then 1, 2 and so on. A stored value above 15 would be passed
                // unchanged.
                int asklocation=0;
                SharedPreferences pref_asklocation=getActivity().getSharedPreferences("LOCATIONASK", Context.MODE_PRIVATE);
                asklocation=pref_asklocation.getInt("asklocation",0);
                if(asklocation < ASKABOUTLOCATION){
                    asklocation=asklocation+1;
                    pref_asklocation.edit().putInt("asklocation",asklocation).apply();
                }
                else if(asklocation == ASKABOUTLOCATION){
                    asklocation=0;
                    pref_asklocation.edit().putInt("asklocation", 0).apply();
                }

                Boolean ShowAsk=checkpermission.AskForLocation(asklocation);
                if(ShowAsk) {
                    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (mLastLocation != null) {
                        latitude = mLastLocation.getLatitude();
                        longitude = mLastLocation.getLongitude();

                        if(latitude != 0.0){
                            UpdateUserLocation();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    /**
     * Reconnects right away after a suspension.
     */
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
        mGoogleApiClient.connect();
    }

    /**
     * Only code 103 is handled as a location grant, so a location permission request must use that
     * code to reach this path. On a grant the latitude check uses the fields even when no new
     * location was read, so an earlier nonzero value is uploaded again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Permission Granted
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                }

                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (mLastLocation != null) {
                    latitude = mLastLocation.getLatitude();
                    longitude = mLastLocation.getLongitude();
                }
                if(latitude != 0.0){
                    UpdateUserLocation();
                }
            }
            else {
                //not granted
                Toast.makeText(getActivity(), "مشكلة بتحديد الموقع، افحص اذا الامكانية متاحة بجهازك", Toast.LENGTH_LONG).show();
            }
        } else {
            // Any other request code reaching this fragment shows the permission alert, whatever
            // the result.
            AlertRefresh("عليك توثيق صلاحيات التطبيق لمعرفة موقعك، حاول مجددا !",false);
        }
    }

    /**
     * Toggles the filter menu: fab_2 rotates and the three option buttons play the open or close
     * animation, clickable only while open.
     */
    public void animateFAB(){
        if(isFabOpen){
            fab_2.startAnimation(rotate_backward);
            fab1_2.startAnimation(fab_close);
            fab2_2.startAnimation(fab_close);
            fab3_2.startAnimation(fab_close);
            fab1_2.setClickable(false);
            fab2_2.setClickable(false);
            fab3_2.setClickable(false);
            isFabOpen = false;
            Log.d("Raj","close");
        }
        else {
            fab_2.startAnimation(rotate_forward);
            fab1_2.startAnimation(fab_open);
            fab2_2.startAnimation(fab_open);
            fab3_2.startAnimation(fab_open);
            fab1_2.setClickable(true);
            fab2_2.setClickable(true);
            fab3_2.setClickable(true);
            isFabOpen = true;
            Log.d("Raj","open");
        }
    }

    /**
     * Fixed-size three-column grid whose adapter holds contactListMore itself, so list changes
     * appear after notifyDataSetChanged.
     */
    public void SetupRecyclerView(){

        recyclerView.setHasFixedSize(true);
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LazyAdapterUsers(getActivity(),contactListMore,showdevices);
        recyclerView.setAdapter(adapter);

        // HidingScrollListener calls these to hide or show fab_2; both collapse an open menu,
        // since animateFAB closes it while isFabOpen is true.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                fab_2.hide();
                fab_2.setClickable(false);
                if(isFabOpen)
                    animateFAB();
            }

            @Override
            public void onShow() {
                fab_2.show();
                fab_2.setClickable(true);
                if(isFabOpen)
                    animateFAB();
            }
        });

        // Paging listener, set through the single-listener setter so it runs beside the one added
        // above.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                if (layoutManager instanceof GridLayoutManager) {
                    firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }

                // A load counts as landed once the adapter holds more items than previousTotal.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Asks for more when the items beyond the visible ones are at most the first
                // visible position plus 5. Example: 150 items with 12 visible fire once the first
                // visible position reaches 133, since 138 <= 133 + 5.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && finishloading) {
                    // Spinner stays on during the page load; GetMoreUsers' handlers hide it.
                    mSwipeRefreshLayout.setRefreshing(true);
                    GetMoreUsers();
                    loading = true;
                    finishloading=false;
                }
            }
        });
    }

    /**
     * Rows of look-ahead in the paging test.
     */
    private int visibleThreshold = 5;
    /**
     * Starts true, so no page request fires before the first list has arrived and the listener has
     * seen the count rise above previousTotal.
     */
    private boolean loading = true;

    /**
     * Returns the stored VIP flag from Users.
     */
    Boolean IsUserVIP(){
        return getuserinformation.GetUserVIP();
    }

    /**
     * The four buttons live in the host activity layout; this must run before SetFabs, which sets
     * their icons and listeners.
     */
    public void SettingsFabs(){
        fab_2 = getActivity().findViewById(R.id.fab_2);
        fab1_2 = getActivity().findViewById(R.id.fab1_2);
        fab2_2 = getActivity().findViewById(R.id.fab2_2);
        fab3_2 = getActivity().findViewById(R.id.fab3_2);
    }

    /**
     * Non-cancelable message with one button; when FinishOrNot is true, pressing it also finishes
     * the host activity.
     */
    public void AlertRefresh(String alert,final Boolean FinishOrNot){

        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.app_name)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(alert)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        if(FinishOrNot){
                            getActivity().finish();
                        }
                    }})
                .show();
    }
}
