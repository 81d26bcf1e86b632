/*
 * Shows a three-column grid of users fetched page by page from the chat server's users API, and
 * lets the viewer act on a tapped user. Loading starts in onActivityCreated and on
 * swipe-to-refresh through refreshUsers, which resets the paging state and posts a page-0 request;
 * scrolling near the end posts the next page through loadMoreUsers. Both requests parse the JSON
 * "users" array into string maps and append them to the users list handed to the adapter. Tapping
 * a cell opens a bottom dialog whose options start chat, profile or admin screens, or post like,
 * favourite and report requests that read their target from the shared selectedUserId field.
 */
package arab.chatweb.online;

import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;
import app.userlist.PreferenceStore;

import app.chat.ui.RecyclerItemClickSupport;

import arab.chatweb.online.NotificationSender;

import app.login.UserPrefs;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import arab.chatweb.online.admin.Control_User;
import arab.chatweb.online.chat.ChatUserActivity;
import arab.chatweb.online.users.LoginActivity;
import arab.chatweb.online.users.ShowUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scroll listener and the two list requests share the paging state kept here: currentPage,
 * previousTotalCount, loading and canLoadMore, plus clearOnLoad for refreshes. Their order of
 * updates is what keeps more than one page request from running at once.
 */
public class OnlineUsersFragment extends Fragment {

    // Base URL of the Chat Server
    private static String baseUrl;
    /**
     * Static, so every instance of the fragment shares it; onCreateView sets it, and every request
     * in this class posts to this one endpoint, choosing the server action through the cmd
     * parameter.
     */
    private static String apiUrl;
    // Session Manager
    UserPrefs session;
    /**
     * Targets of the last like, favourite or report choice. The request bodies read these fields
     * when Volley builds them, so they hold whatever value was stored most recently, not a value
     * captured when the option was tapped.
     */
    String selectedUserId, selectedOneSignalId;

    // RecyclerView
    RecyclerView recyclerView;

    /**
     * Compared with the session email in onCreateView to set isAdmin, and in the actions dialog to
     * decide whether the admin option is shown.
     */
    String adminEmail;
    SharedPreferences prefs;

    /**
     * Set in onAttach and used for preferences, the dialog inflater and toasts, so refreshUsers
     * and the dialogs depend on the fragment having been attached first.
     */
    private Activity hostActivity;
    /**
     * Written by the scroll listener on each scroll event and read only by its load check in the
     * same call.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Built in setupRecyclerView over the users list; each response handler calls
     * notifyDataSetChanged on it after changing the list.
     */
    private arab.chatweb.online.UserListAdapter usersAdapter;
    private SwipeRefreshLayout refreshLayout;

    final int minItemCount = 15;
    final int pageSize = 20;
    final int maxItemCount = 150;

    /**
     * Used as the log tag for raw server responses and JSON parsing errors.
     */
    private String logTag = MainActivity.class.getSimpleName();
    int currentPage = 0;
    int timeoutRetries = 0; // times the first page was sent again after a timeout
    /**
     * With a limit of 1, a timed-out first-page request is resent at most once; a successful
     * response resets the counter to 0.
     */
    final int maxTimeoutRetries = 1;

    // Total item count after the last load
    private int previousTotalCount = 0;
    // True if we are still waiting for the last set of data to load
    private boolean loading = true;

    // Number of remaining items below the visible ones that triggers the next load
    private int loadThreshold = 5;

    /**
     * Sent as the sortBy parameter in both list requests; nothing in this class changes it from 1.
     */
    private int sortMode = 1;

    boolean dataLoaded = false;
    Boolean showAdminTools = false, showReportOption = false;
    String usersType = "0";
    /**
     * Raw list whose elements are HashMap<String, String>, one per user, keyed by the JSON field
     * names. Its positions match the grid positions, which is why every click handler indexes it
     * with the clicked position.
     */
    ArrayList users = new ArrayList();
    // Flag used to determine whether to clear the existing users from
    // the grid (after manual refresh) or to append the new users to the
    // preexisting users.
    Boolean clearOnLoad = false;

    //Getting device information
    String appVersion = null;

    double positionX = 0d, positionY = 0d;

    private Boolean adminFlag = false;
    /**
     * isAdmin starts from adminFlag (false) and becomes true in onCreateView only for the admin
     * email. canLoadMore is false while a next-page request is in flight and is set back to true
     * by both of its listeners.
     */
    Boolean canLoadMore = true, isAdmin = adminFlag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated without attaching it to the container; the fragment framework adds
        // the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_users, container,
                false);
        // Getting Server
        baseUrl = getResources().getString(R.string.serverLink);

        // Server Url Of Chat
        String pathUrl = getResources().getString(R.string.usersApiPath);

        // The two resource strings are joined with no separator added, so one of them must supply
        // the slash between host and path.
        apiUrl = baseUrl + pathUrl;

        // Session Manager
        session = new UserPrefs(getActivity());

        // Getting Device Information
        DeviceInfo deviceInfo = new DeviceInfo(getActivity());
        // Sent with every request as the app-version-android parameter.
        appVersion = deviceInfo.getAppVersion();

        // Value identifying the admin account
        adminEmail = getResources().getString(R.string.admin_email);

        // Has to run before setupRecyclerView, because the adapter receives isAdmin when it is
        // built. A null email leaves isAdmin false.
        if (session.getUserEmail() != null    // Make sure not null
                && session.getUserEmail().equals(adminEmail)) { // Special admin condition
            // set value to true
            isAdmin = true;
        }

        recyclerView = rootView.findViewById(R.id.recyclerView);
        //  call method
        setupRecyclerView();

        // Assigned here, before onActivityCreated turns the spinner on, so the lifecycle order
        // keeps it non-null there.
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Sets the colours the refresh spinner cycles through while a request is running.
        refreshLayout.setColorScheme(
                R.color.progress_color_1,
                R.color.progress_color_2,
                R.color.progress_color_3,
                R.color.progress_color_4);

        // A swipe-down runs a full refresh; the current users stay visible until the first-page
        // response replaces them.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshUsers();
            }
        });


        // RecyclerView onItem click
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickSupport.ItemClickTouchListener(getActivity(), recyclerView, new RecyclerItemClickSupport.ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Negative positions are ignored, so the dialog opens only for a real cell
                        // index.
                        if (position >= 0)
                            showUserActionsDialog(view, position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        // Long click has no action
                    }
                }));

        // Returning the root lets the framework attach it; recyclerView and refreshLayout are
        // already wired at this point.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Shows a message dialog; when finishOnOk is true the host
     * activity is finished after pressing OK.
     **/
    public void showMessageDialog(String message, final Boolean finishOnOk) {
        // The dialog cannot be dismissed by touching outside or Back, so OK is the only way out.
        // Every call in this class passes finishOnOk as false, which leaves the host activity
        // open.
        new android.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setTitle(R.string.title_report)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (finishOnOk) {
                            // getActivity() returns null once the fragment is detached, so this
                            // finish relies on the fragment still being attached when OK is
                            // pressed.
                            getActivity().finish();
                        }
                    }
                }
                ).show();
    }


    /**
     * Refresh the listview by reloading the page.
     */
    public void refreshUsers() {
        // Fetch the selected users type filter
        prefs = hostActivity.getSharedPreferences("ARGSSHOWUSERS", Context.MODE_PRIVATE);
        // The users-type filter is read from the ARGSSHOWUSERS preferences under online_args,
        // defaulting to "0" when nothing was saved, and is sent as usersType by both list
        // requests.
        usersType = prefs.getString("online_args", "0");

        // Resetting the baseline to 0 lets the scroll listener clear loading again once the first
        // page arrives, even when the new total is smaller than the old one.
        previousTotalCount = 0;
        // The list is not cleared here; the first-page success handler clears it just before
        // adding the new users, so the grid keeps showing the old ones while the request runs. An
        // error leaves this true, so the next successful refresh still clears.
        clearOnLoad = true;
        // After this reset the next loadMoreUsers call asks for page 1.
        currentPage = 0;
        // Re-enables paging in case a next-page request was still outstanding or had stopped it.
        canLoadMore = true;
        // Always requests page 0, whatever currentPage held before.
        refreshUsersRequest();
    }


    /**
     * onActivityCreated()
     * Now that the main recyclerView controller is there, we can load users
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onCreateView has already run, so refreshLayout and session exist when the first load
        // starts.
        super.onActivityCreated(savedInstanceState);
        // Shows the spinner for the first load; the response and error listeners of
        // refreshUsersRequest turn it off.
        refreshLayout.setRefreshing(true);
        refreshUsers();
    }


    /**
     * A dialog that asks users who are not logged in
     * to register or log in.
     */
    public void showLoginRequiredDialog() {
        // Used by every action that needs an account; it is not cancelable, so the user must pick
        // one of its two buttons.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        alert.setTitle("إذهب للتسجيل/الدخول الان");
        alert.setCancelable(false);
        alert.setMessage("لكي تستمع بافضل ميزات التعارف والدردشة اذهب للتسجيل الان ب-3 خطوات سريعة" +
                " او الدخول لحسابك اذا كنت مسجل!");
        alert.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // Opens the login screen with request code 0.
                startActivityForResult(intent, 0);
            }
        });

        alert.setNegativeButton("لاحقا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Closes the dialog and leaves the user on the grid.
                dialog.cancel();
            }
        });
        alert.show();
    }

    // Whether a user is logged in
    public Boolean isLoggedIn() {
        // Login is judged only by a stored user name: any non-null name counts as logged in, even
        // an empty one.
        if (session.getUserName() != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity for later use by preferences, inflaters and toasts after the fragment
        // has been attached.
        hostActivity = activity;
    }

    public void openChatWithUser(int position) {
        // Retrieve selected user data
        HashMap<String, String> user = (HashMap)users.get(position);
        String isVIP = user.get("isVIP");
        String name = user.get("nickname");
        String photo = user.get("photo");
        String oneSignalId = user.get("onesignal_id");

        String userId = user.get("user_id");
        String age = user.get("birthday_year");
        String about = user.get("about");
        String countryCode = user.get("country_code");
        String firebaseId = user.get("firebase_id");

        // Get User Carrier Network
        String carrier = user.get("carrier");

        // The extra keys are the contract with ChatUserActivity and must match the names that
        // screen reads; they differ in places from the keys used for the profile and admin
        // screens.
        Intent intent = new Intent(getActivity(),
                ChatUserActivity.class);
        intent.putExtra("getnameuser", name);
        intent.putExtra("getphotouser", photo);
        intent.putExtra("getonesignaluser", oneSignalId);
        intent.putExtra("getuserid", userId);
        intent.putExtra("getuseravip", isVIP);
        intent.putExtra("getuserage", age);
        intent.putExtra("getuserabout", about);
        intent.putExtra("getuseracountry", countryCode);
        intent.putExtra("getuserfirebase", firebaseId);
        intent.putExtra("getusercarrier", carrier);
        // Send Custom Parameters To Next Form
        startActivity(intent);
    }


    /**
     * Sets up the users grid and loads the next page when
     * the end of the list is reached.
     */
    public void setupRecyclerView() {
        // Lets the RecyclerView skip re-measuring itself when items change, since its size does
        // not depend on the adapter contents.
        recyclerView.setHasFixedSize(true);

        // Three columns; getChildCount on this manager counts the cells currently laid out, which
        // the scroll check uses as the visible count.
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the users list object and the admin flag; later list changes are
        // shown by calling notifyDataSetChanged.
        this.usersAdapter = new UserListAdapter(getActivity(), users, isAdmin);
        recyclerView.setAdapter(usersAdapter);

        // setOnScrollListener replaces any listener set before it, so this is the only scroll
        // listener the view has from here on.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count, total count and first visible position are re-read on every scroll
                // event, so the load check always uses current numbers.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                if (layoutManager instanceof GridLayoutManager) {
                    firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }

                // loading stays true from fragment start until the item count first grows past
                // previousTotalCount; the new total then becomes the baseline for the next page.
                if (loading) {
                    if (totalItemCount > previousTotalCount) {
                        loading = false;
                        previousTotalCount = totalItemCount;
                    }
                }

                // loading condition
                if (!loading && (totalItemCount - visibleItemCount <= firstVisibleItem + loadThreshold) &&
                        canLoadMore) {
                    // Show refreshing msg and loading users
                    refreshLayout.setRefreshing(true);
                    // Example with the threshold of 5: 20 items, 9 laid-out cells and first
                    // visible position 7 give 20 - 9 = 11 and 7 + 5 = 12, so 11 <= 12 starts a
                    // load; with first visible position 5 it is 11 against 10, and nothing is
                    // loaded.
                    loadMoreUsers();
                    // Both flags are set after the call, which only queues the request, so later
                    // scroll events skip the check until the response arrives. loading is cleared
                    // when the item count grows; canLoadMore is restored by either listener in
                    // loadMoreUsers.
                    loading = true;
                    canLoadMore = false;
                }
            }
        });
    }


    /**
     * When the user clicks on a user in the list, this dialog
     * displays the actions they can perform on that user: send a
     * message, show the profile, like, add to favourites, report,
     * and for the admin open the control panel.
     *
     * @param position position of the clicked user
     */
    public void showUserActionsDialog(View view, final int position) {

        // Inflated with no parent because the view becomes the content of the Dialog created
        // below.
        View dialogView = hostActivity.getLayoutInflater()
                .inflate(R.layout.dialog_show, null);
        // set content custom views
        // Button option for send a message To Local User
        final TextView chatOption = dialogView.findViewById(R.id.sendingMessageDialog);

        final TextView profileOption = dialogView.findViewById(R.id.profileDialog);
        final TextView likeOption = dialogView.findViewById(R.id.likeDialog);
        // Button option for save user in "Favourite List"
        final TextView favouriteOption = dialogView.findViewById(R.id.favouritDialog);

        // Button option for Report user
        final TextView reportOption = dialogView.findViewById(R.id.reportDialog);
        // Read through the session, like the admin check in onCreateView.
        final TextView adminMenu = dialogView.findViewById(R.id.adminControl);

        // Only the admin can see that.
        if (session.getUserEmail() != null) {
            // When the session email is null neither branch runs, so the admin option keeps the
            // visibility set in the layout.
            if (session.getUserEmail().equals(adminEmail)) {
                adminMenu.setVisibility(View.VISIBLE);
            } else {
                adminMenu.setVisibility(View.GONE);
            }
        }

        // Dialog shown at the bottom of the screen
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogTheme);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        // Full screen width and content height, placed at the bottom of the window to form a
        // bottom sheet.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // After set window of dialog show it
        dialog.show();

        // Send Private Message To User Button
        // Action perform when click on chatOption btn
        chatOption.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // A refresh may have replaced the list while the dialog was open, so the index is
                // checked against the current size before it is used.
                if (users != null && position < users.size()) {
                    // Retrieve selected user data
                    HashMap<String, String> user = (HashMap)users.get(position);
                    String isVIP = user.get("isVIP");
                    String userId = user.get("user_id");

                    if (isLoggedIn()) {
                        // Compares the session id with the row's user_id so a user cannot open a
                        // chat with their own entry. The dismiss is done here because the return
                        // skips the one at the end.
                        if (session.getUserId().equals(userId)) {
                            showMessageDialog("لا يمكنك التحدث مع نفسك", false);
                            dialog.dismiss();
                            return;
                        }
                        // openChatWithUser reads the same position again; the bounds check above
                        // covers it.
                        openChatWithUser(position);
                    } else {
                        showLoginRequiredDialog();
                    }
                }
                // Reached for every outcome except the self-chat case, which closes the dialog
                // itself.
                dialog.dismiss();
            }

        });


        // Show User Profile Button
        // Action perform when click on showProfile btn
        profileOption.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Both conditions share one else, so an out-of-range index also shows the login
                // dialog, even for a logged-in user.
                if (isLoggedIn() && (position < users.size())) {
                    // Retrieve selected user data
                    HashMap<String, String> user = (HashMap)users.get(position);
                    String name = user.get("nickname");
                    String photo = user.get("photo");
                    String oneSignalId = user.get("onesignal_id");
                    String userId = user.get("user_id");
                    String age = user.get("birthday_year");
                    String profileAbout = user.get("about");
                    String countryCode = user.get("country_code");
                    String isVIP = user.get("isVIP");
                    String firebaseId = user.get("firebase_id");
                    String gender = user.get("gender");

                    // Get User Carrier Network
                    String carrier = user.get("carrier");

                    // Profile extras follow their own key names, including getuseriage and
                    // getusergender, which must match what ShowUserProfile reads.
                    Intent intent = new Intent(getActivity(),
                            ShowUserProfile.class);

                    intent.putExtra("getnameuser", name);
                    intent.putExtra("getphotouser", photo);
                    intent.putExtra("getonesignaluser", oneSignalId);
                    intent.putExtra("getuserid", userId);
                    intent.putExtra("getuseriage", age);
                    intent.putExtra("getuserabout", profileAbout);
                    intent.putExtra("getuseracountry", countryCode);
                    intent.putExtra("getuseravip", isVIP);
                    intent.putExtra("getuserfirebase", firebaseId);
                    intent.putExtra("getusergender", gender);
                    intent.putExtra("getusercarrier", carrier);
                    // Start new intent
                    startActivity(intent);
                } else {
                    showLoginRequiredDialog();
                }
                dialog.dismiss();
            }
        });
        // Action perform when click on likeProfile btn
        // Send Like To User Function
        likeOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isLoggedIn() && (position < users.size())) {
                    // Retrieve selected user data
                    HashMap<String, String> user = (HashMap)users.get(position);
                    // The target goes into the shared field because sendLikeRequest takes no
                    // argument and reads selectedUserId when building its body.
                    selectedUserId = user.get("user_id");
                    sendLikeRequest();
                } else {
                    showLoginRequiredDialog();
                }
                dialog.dismiss();
            }
        });

        favouriteOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoggedIn() && (position < users.size())) {
                    // Retrieve selected user data
                    HashMap<String, String> user = (HashMap)users.get(position);
                    // Same pattern as the like option: the field is set first, and the favourite
                    // request reads it when its body is built.
                    selectedUserId = user.get("user_id");
                    requestAddToFavourite();
                } else {
                    showLoginRequiredDialog();
                }
                dialog.dismiss();
            }
        });

        reportOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrieve selected user data
                if (isLoggedIn() && (position < users.size())) {
                    // Only opens a confirmation; the report request is sent from its Yes button,
                    // which checks the index again.
                    confirmReportUser(position);
                } else {
                    showLoginRequiredDialog();
                }
                dialog.dismiss();
            }
        });


        // Action perform when click on admin btn
        // Admin Control Functions
        adminMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Out-of-range index closes the dialog and does nothing. This handler does not
                // check login; access depends on the option's visibility.
                if (position >= users.size()) {
                    dialog.dismiss();
                    return;
                }
                // Retrieve selected user data
                HashMap<String, String> user = (HashMap)users.get(position);
                String name = user.get("nickname");
                String photo = user.get("photo");
                String oneSignalId = user.get("onesignal_id");

                String userId = user.get("user_id");
                String age = user.get("birthday_year");
                String about = user.get("about");
                String countryCode = user.get("country_code");
                String gender = user.get("gender");
                String isVIP = user.get("isVIP");
                String firebaseId = user.get("firebase_id");

                // Get User Carrier Network
                String carrier = user.get("carrier");

                // An empty carrier is passed to the admin screen as "NOT SMARTPHONE". The list
                // requests store a carrier string for every user they add, so equals has a value
                // to work on.
                if (carrier.equals("")) {
                    carrier = "NOT SMARTPHONE";
                }

                Intent intent = new Intent(getActivity(),
                        Control_User.class);
                intent.putExtra("getnameuser", name);
                intent.putExtra("getphotouser", photo);
                intent.putExtra("getonesignaluser", oneSignalId);
                intent.putExtra("getuserid", userId);
                intent.putExtra("getuseriage", age);
                intent.putExtra("getuserabout", about);
                intent.putExtra("getuseracountry", countryCode);
                intent.putExtra("getusergender", gender);
                intent.putExtra("getuservip", isVIP);
                intent.putExtra("getuserfirebase", firebaseId);
                intent.putExtra("getusercarrier", carrier);
                startActivity(intent);
                dialog.dismiss();
            }

        });
    }


    /**
     * Requests the first page of users. The current list is cleared
     * first when a refresh is pending. On timeout the refresh is retried, maxTimeoutRetries times at most.
     */
    private void refreshUsersRequest() {
        // Success and error listeners run on the main thread after the request is queued below, so
        // list and adapter changes inside them happen on the UI thread.
        JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST,
                apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Body bytes are decoded with the platform default charset, which is UTF-8
                        // on Android.
                        String resultResponse = new String(response.data);
                        Log.e(logTag, "Response from url: " + resultResponse);

                        // A successful response ends any timeout retry sequence, so a later
                        // timeout may retry once again.
                        timeoutRetries = 0;
                        // Only clear the list after a refresh,
                        // otherwise we can just add the users.
                        if (clearOnLoad == true) {
                            // Clearing just before parsing means that, if parsing fails partway,
                            // the list holds only the users read from this response before the
                            // failure.
                            users.clear();
                            clearOnLoad = false;
                        }
                        try {
                            // Convert the server response to a JSON object
                            JSONObject jsonObj = new JSONObject(resultResponse);
                            // The JSON object contains an array called "users"
                            JSONArray userSet = jsonObj.getJSONArray("users");

                            // We get a list of users back, so we need to loop through
                            // them. Here we are going through a list of users and
                            // extracting the property parameters that are
                            // specific to each user.
                            int i = 0;
                            // Users are appended in server order, so grid positions follow the
                            // array order.
                            while (i < userSet.length()) {

                                JSONObject user = userSet.getJSONObject(i);

                                // getString throws JSONException when a key is missing; the catch
                                // sits outside the loop, so one incomplete user stops the loop
                                // while the users already added stay in the list.
                                final String id = user.getString("ID");
                                final String userId = user.getString("user_id");
                                final String firebaseId = user.getString("firebase_id");

                                final String oneSignalId = user.getString("onesignal_id");
                                final String email = user.getString("email");
                                final String deviceToken = user.getString("device_token");

                                final String name = user.getString("nickname");
                                final String photo = user.getString("photo");
                                final String gender = user.getString("gender");

                                final String age = user.getString("birthday_year");

                                final String profileAbout = user.getString("about");
                                final String countryCode = user.getString("country_code");
                                final String isVIP = user.getString("isVIP");

                                final String isAppleDevice = user.getString("isAppleDevice");
                                final String carrier = user.getString("carrier");

                                // The map keys mirror the JSON names, and they are the keys that
                                // the click handlers and openChatWithUser read back.
                                HashMap<String, String> usersInfo = new HashMap<>();

                                usersInfo.put("ID", id);
                                usersInfo.put("user_id", userId);
                                usersInfo.put("firebase_id", firebaseId);
                                usersInfo.put("email", email);
                                usersInfo.put("device_token", deviceToken);
                                usersInfo.put("onesignal_id", oneSignalId);
                                usersInfo.put("nickname", name);
                                usersInfo.put("photo", photo);
                                usersInfo.put("gender", gender);

                                usersInfo.put("about", profileAbout);
                                usersInfo.put("country_code", countryCode);
                                usersInfo.put("birthday_year", age);
                                usersInfo.put("isVIP", isVIP);
                                usersInfo.put("isAppleDevice", isAppleDevice);
                                usersInfo.put("carrier", carrier);
                                // Adding value to HashMap list
                                users.add(usersInfo);
                                i++;

                            }
                        } catch (JSONException e) {
                            // After a parse error the code still falls through to notify the
                            // adapter and stop the spinner.
                            Log.e(logTag, "Json parsing error: " + e.getMessage());
                            e.printStackTrace();
                        }
                        // Update the users UI to reflect the new users
                        usersAdapter.notifyDataSetChanged();

                        // Set the view to show it's loaded
                        if (refreshLayout.isRefreshing()) {
                            // Stops the spinner started by onActivityCreated or by the swipe
                            // gesture.
                            refreshLayout.setRefreshing(false);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Set the view to show it's loaded
                if (refreshLayout.isRefreshing()) {
                    // The spinner is stopped on every error, including a timeout that is about to
                    // be retried.
                    refreshLayout.setRefreshing(false);
                }
                // networkResponse is null when no HTTP reply arrived, as for timeouts and
                // connection failures; otherwise it carries the status code and body.
                NetworkResponse response = error.networkResponse;
                String errorMsg = "Unknown error";
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        // With a limit of 1: first timeout, 0 < 1 so it retries and the counter
                        // becomes 1; second timeout, 1 < 1 fails and no retry is made. The
                        // post-increment runs even when no retry follows.
                        if (timeoutRetries++ < maxTimeoutRetries) {
                            // refreshUsers re-reads the filter, resets paging and sets clearOnLoad
                            // again before resending page 0.
                            refreshUsers();
                        }
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    // The error body is expected to be JSON with status and message; if either is
                    // missing the JSONException is caught and errorMsg stays "Unknown error".
                    String result = new String(response.data);
                    try {
                        JSONObject jsonError = new JSONObject(result);
                        String status = jsonError.getString("status");
                        String message = jsonError.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        // Only 404, 401, 400 and 500 get their own text; any other status keeps
                        // "Unknown error".
                        if (response.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (response.statusCode == 401) {
                            errorMsg = message + " Please login again";
                        } else if (response.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            errorMsg = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // errorMsg is only logged; the user sees nothing beyond the spinner stopping.
                Log.i("Error", errorMsg);
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so these values are read
                // at send time.
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("cmd", "usersList");
                params.put("app-version-android", appVersion);
                // The refresh always asks for page 0, independent of currentPage.
                params.put("page", "0");
                params.put("usersType", usersType);
                params.put("sortBy", sortMode + "");
                // userId is sent only when the session holds one, so logged-out users still get a
                // list.
                if (session.getUserId() != null) {
                    params.put("userId", session.getUserId());
                }
                return params;
            }

        };
        // Queues the request through the shared ImageCacheManager instance, which sends it
        // asynchronously.
        ImageCacheManager.getInstance(getActivity()).addRequest(postRequest);
    }


    /**
     * This method is called every time a user scrolls to the
     * bottom of the list, and it loads more users into the list.
     * New users are loaded incrementally by changing the current page
     * parameter.
     */
    private void loadMoreUsers() {
        // The page number is raised before the request is built; getParams reads currentPage when
        // Volley builds the body, so a page-1 request is sent after the first scroll load.
        currentPage = currentPage + 1;
        JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST,
                apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        Log.e(logTag, "Response from url: " + resultResponse);
                        try {
                            // Convert the server response to a JSON object
                            JSONObject jsonObj = new JSONObject(resultResponse);
                            // The JSON object contains an array called "users"
                            JSONArray userSet = jsonObj.getJSONArray("users");

                            // We get a list of users back, so we need to loop through
                            // them. Here we are going through a list of users and
                            // extracting the property parameters that are
                            // specific to each user.
                            int i = 0;
                            // Same parsing as the first page, but nothing is cleared: new users
                            // are appended after the existing ones.
                            while (i < userSet.length()) {
                                // obtain the user object
                                JSONObject user = userSet.getJSONObject(i);

                                // A missing key throws out of the loop, keeping the users of this
                                // page read so far.
                                final String id = user.getString("ID");
                                final String userId = user.getString("user_id");
                                final String firebaseId = user.getString("firebase_id");

                                final String oneSignalId = user.getString("onesignal_id");
                                final String email = user.getString("email");
                                final String deviceToken = user.getString("device_token");

                                final String name = user.getString("nickname");
                                final String photo = user.getString("photo");
                                final String gender = user.getString("gender");

                                final String age = user.getString("birthday_year");

                                final String profileAbout = user.getString("about");
                                final String countryCode = user.getString("country_code");
                                final String isVIP = user.getString("isVIP");

                                final String isAppleDevice = user.getString("isAppleDevice");
                                final String carrier = user.getString("carrier");

                                // Uses the same keys as refreshUsersRequest, so entries from any
                                // page are read the same way by the click handlers.
                                HashMap<String, String> usersInfo = new HashMap<>();

                                usersInfo.put("ID", id);
                                usersInfo.put("user_id", userId);
                                usersInfo.put("firebase_id", firebaseId);
                                usersInfo.put("email", email);
                                usersInfo.put("device_token", deviceToken);

                                usersInfo.put("onesignal_id", oneSignalId);
                                usersInfo.put("nickname", name);
                                usersInfo.put("photo", photo);
                                usersInfo.put("gender", gender);
                                usersInfo.put("about", profileAbout);
                                usersInfo.put("country_code", countryCode);
                                usersInfo.put("birthday_year", age);

                                usersInfo.put("isVIP", isVIP);
                                usersInfo.put("isAppleDevice", isAppleDevice);
                                usersInfo.put("carrier", carrier);
                                // Adding value to HashMap list
                                users.add(usersInfo);
                                i++;

                            }
                        } catch (JSONException e) {
                            // Parse errors are logged and the rest of the handler still runs, so
                            // canLoadMore is restored.
                            Log.e(logTag, "Json parsing error: " + e.getMessage());
                            e.printStackTrace();
                        }
                        // Update the users UI to reflect the new users
                        usersAdapter.notifyDataSetChanged();

                        // Set the view to show it's loaded
                        if (refreshLayout.isRefreshing()) {
                            // Stops the spinner that the scroll listener started before calling
                            // loadMoreUsers.
                            refreshLayout.setRefreshing(false);
                        }

                        // Paging is allowed again; loading is cleared only when the scroll
                        // listener sees the item count grow. If the page held no users the count
                        // does not grow, loading stays true and no further page is asked for until
                        // a refresh resets previousTotalCount.
                        canLoadMore = true;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Set the view to show it's loaded
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                // On failure the state is rolled back: canLoadMore and loading are cleared and the
                // page number is restored, so the next scroll near the end asks for the same page.
                // Example: a page-3 request fails, currentPage goes back to 2, and the next load
                // raises it to 3 again.
                canLoadMore = true;
                loading = false;
                currentPage = currentPage - 1;
                NetworkResponse response = error.networkResponse;
                String errorMsg = "Unknown error";
                // Only errors with no HTTP reply are classified as timeout or no connection; the
                // message is only logged.
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);
                    try {
                        JSONObject jsonError = new JSONObject(result);
                        String status = jsonError.getString("status");
                        String message = jsonError.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        // Same status mapping as refreshUsersRequest; codes not listed keep
                        // "Unknown error".
                        if (response.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (response.statusCode == 401) {
                            errorMsg = message + " Please login again";
                        } else if (response.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (response.statusCode == 500) {
                            errorMsg = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Like the first-page handler, errors here are only logged, with no message shown
                // to the user.
                Log.i("Error", errorMsg);
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("cmd", "usersList");
                params.put("app-version-android", appVersion);
                // Converted to text at body build time, reflecting the increment made at the top
                // of this method.
                params.put("page", String.valueOf(currentPage));
                params.put("usersType", usersType);
                params.put("sortBy", sortMode + "");
                if (session.getUserId() != null) {
                    params.put("userId", session.getUserId());
                }
                return params;
            }

        };
        ImageCacheManager.getInstance(getActivity()).addRequest(postRequest);
    }


    /**
     * Method To Send Request To Like User Profile
     */
    private void sendLikeRequest() {
        // Posts a like from the session user to selectedUserId and reports the result with a
        // toast.
        JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST,
                apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The response body is only logged; any HTTP success counts as a sent
                        // like.
                        String resultResponse = new String(response.data);
                        Log.e(logTag, "Response from url: " + resultResponse);

                        // Show send like message
                        Toast.makeText(hostActivity,
                                "تم ارسال الإعجاب",
                                Toast.LENGTH_SHORT).show();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure toast is shown for every error before the error is classified for
                // the log.
                Toast.makeText(hostActivity,
                        "مشكلة بالشبكة لم يتم ارسال الإعجاب، جاول مجددا",
                        Toast.LENGTH_SHORT).show();

                // The classification that follows only chooses the logged text.
                NetworkResponse response = error.networkResponse;
                String errorMsg = "Unknown error";
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);
                    try {
                        JSONObject jsonError = new JSONObject(result);
                        String status = jsonError.getString("status");
                        String message = jsonError.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (response.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (response.statusCode == 401) {
                            errorMsg = message + " Please login again";
                        } else if (response.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (response.statusCode == 500) {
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
                // the POST parameters:
                params.put("cmd", "likeProfile");
                params.put("app-version-android", appVersion);
                // userId_liked is the target read from selectedUserId; userId is the logged-in
                // user from the session, which the calling option requires.
                params.put("userId_liked", selectedUserId);
                params.put("userId", session.getUserId());
                return params;
            }
        };
        ImageCacheManager.getInstance(getActivity()).addRequest(postRequest);
    }

    /**
     * Same request pattern as sendLikeRequest with cmd addToFavourite: the target is sent as
     * userId_to and the session user as userId.
     */
    private void requestAddToFavourite() {
        JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST,
                apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body is only logged; any HTTP success shows the added toast.
                        String resultResponse = new String(response.data);
                        Log.e(logTag, "Response from url: " + resultResponse);

                        // Show added to favourites message
                        Toast.makeText(hostActivity,
                                "تم الاضافة للمفضلة",
                                Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shown for every error, before the error is classified for the log.
                Toast.makeText(hostActivity,
                        "مشكلة بالشبكة لم يتم الاضافة، جاول مجددا",
                        Toast.LENGTH_SHORT).show();

                NetworkResponse response = error.networkResponse;
                String errorMsg = "Unknown error";
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);
                    try {
                        JSONObject jsonError = new JSONObject(result);
                        String status = jsonError.getString("status");
                        String message = jsonError.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (response.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (response.statusCode == 401) {
                            errorMsg = message + " Please login again";
                        } else if (response.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (response.statusCode == 500) {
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
                // the POST parameters:
                params.put("cmd", "addToFavourite");
                params.put("app-version-android", appVersion);
                // Read from selectedUserId when the body is built, like the like request.
                params.put("userId_to", selectedUserId);
                params.put("userId", session.getUserId());
                return params;
            }
        };
        ImageCacheManager.getInstance(getActivity()).addRequest(postRequest);
    }

    /**
     * Asks for confirmation before the report
     * request for the selected user is sent.
     */
    private void confirmReportUser(int position) {
        // Not cancelable, so the user has to answer Yes or No.
        new android.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("ارسال بلاغ !")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود الابلاغ عن هذا المستخدم ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The confirmation can stay open across a refresh, so the index is checked
                        // again against the current list before use.
                        if (position >= users.size()) {
                            return;
                        }
                        // Retrieve selected user data
                        HashMap<String, String> user = (HashMap)users.get(position);

                        // Both fields are set together: selectedUserId becomes the request's
                        // userId and selectedOneSignalId the push target in the success handler of
                        // sendReportUser.
                        selectedUserId = user.get("user_id");
                        selectedOneSignalId = user.get("onesignal_id");

                        // Goes through the per-device check, so a user already reported from this
                        // device is not reported again.
                        reportIfNotAlready(selectedUserId);
                    }
                }
                ).setNegativeButton("لا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
        ).show();
    }

    /**
     * Sends the report request for the selected user and, on success,
     * notifies the reported user with a push notification.
     */
    private void sendReportUser(final ArrayList reportedIds) {
        // Posts the report, then on success pushes a notification to the reported user and records
        // the id in the preference store so reportIfNotAlready blocks a repeat.
        JsonPostRequest postRequest = new JsonPostRequest(Request.Method.POST,
                apiUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body is only logged; any HTTP success is treated as an accepted
                        // report.
                        String resultResponse = new String(response.data);
                        Log.e(logTag, "Response from url: " + resultResponse);

                        String onesignalBody;
                        //  JSON Object
                        JSONObject pushData = new JSONObject();
                        // put only throws JSONException for invalid values; if one did, the
                        // payload would keep the fields added before it.
                        try {
                            pushData.put("type", 8);
                            pushData.put("senderUserId", session.getUserId());
                            pushData.put("yourID", "111");

                            JSONObject live = new JSONObject();
                            live.put("event", "your_event");
                            live.put("key", "your_key");

                            JSONObject eventUpdates = new JSONObject();
                            eventUpdates.put("current_progress", 50);
                            live.put("event_updates", eventUpdates);
                            pushData.put("live_notification", live);
                            // Json Object
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Concatenation calls toString, which gives the JSON text of pushData.
                        onesignalBody = pushData + "";

                        // The push goes to selectedOneSignalId with the JSON text as its last
                        // argument; the other arguments are fixed literals passed as they are.
                        NotificationSender.send("دردشاتي", "هناك بلاغ على حسابك من احد الاعضاء،" +
                                " تفحصه فورا !!", "ic_bell_white_24dp",
                                "", "", "My Group", "[]",
                                "My Group", true, selectedOneSignalId,
                                "55f975a34c80e", onesignalBody);
                        // remember the report now that the server has it
                        new PreferenceStore().saveStringList(hostActivity, "key" + reportedIds.get(0), reportedIds);

                        // Shown after the push is requested and the id is stored.
                        Toast.makeText(hostActivity,
                                "تم ارسال طلب الابلاغ",
                                Toast.LENGTH_SHORT).show();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Checking if fragment is attached to parent activity first
                if (getActivity() != null) {
                    Toast.makeText(hostActivity,
                            "مشكلة بالشبكة، البلاغ لم يصل حاول مجددا",
                            Toast.LENGTH_SHORT).show();
                }

                // The remaining steps only choose a log message; nothing is recorded in the
                // preference store on failure, so the user can try again.
                NetworkResponse response = error.networkResponse;
                String errorMsg = "Unknown error";
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    String result = new String(response.data);
                    try {
                        JSONObject jsonError = new JSONObject(result);
                        String status = jsonError.getString("status");
                        String message = jsonError.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (response.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (response.statusCode == 401) {
                            errorMsg = message + " Please login again";
                        } else if (response.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (response.statusCode == 500) {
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
                // Only cmd, version and the reported user's id are sent; no reporter id is
                // included.
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("cmd", "reportUser");
                params.put("app-version-android", appVersion);
                // Id of the reported user
                params.put("userId", selectedUserId);
                return params;
            }
        };
        // Queued like the other requests; the success handler runs later on the main thread.
        ImageCacheManager.getInstance(getActivity()).addRequest(postRequest);
    }

    /**
     * Sends a report for the given user unless one was already
     * sent from this device; otherwise shows a message.
     *
     * @param userId id of the user to report
     */
    public void reportIfNotAlready(String userId) {
        // Add Id preference manager
        PreferenceStore preferenceStore = new PreferenceStore();
        // The preference key is "key" plus the id, the same key the success handler of
        // sendReportUser stores under; for example id 42 gives key42.
        Boolean isReported = preferenceStore.hasPreference(getActivity(), "key" + userId);

        // A one-element list; sendReportUser uses element 0 to build the key and stores the whole
        // list as its value.
        ArrayList reportedIds = new ArrayList();
        reportedIds.add(userId);

        // Sends only when no preference exists for this key.
        if (isReported == false) {
            sendReportUser(reportedIds);
        } else if (isReported) {
            // Uses the same message dialog with finishOnOk false, so the grid stays open.
            showMessageDialog("قمت بالابلاغ عن هذا المستخدم مسبقا", false);
        }
    }

}
