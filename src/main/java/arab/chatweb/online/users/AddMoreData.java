/*
 * Lets a signed-in member fill in optional profile details through eight spinners and two
 * multi-choice dialogs, then post them to the server. onCreate loads the option labels, fills the
 * spinners, wires the buttons and asks the server for stored values. That reply maps each stored
 * value back to a label and then to a spinner position, and rewires the two dialog buttons with
 * the stored ids. The submit button copies each chosen spinner value into the string fields, which
 * the dialogs also update, and submitMoreInfo posts them all, with "-1" for any field left
 * unchosen.
 */
package arab.chatweb.online.users;

import app.login.UserPrefs;
import arab.chatweb.online.R;
import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the screen's shared state: the views found in onCreate, the option label arrays, and one
 * string field per server parameter that the click handlers fill and getParams reads.
 */
public class AddMoreData extends AppCompatActivity {

    /**
     * Endpoint for both requests, built from the host and usersException string resources; the
     * fetch and submit calls differ only in their cmd parameter.
     */
    String url;

    SmartMaterialSpinner  weightSpinner,heightSpinner,preferredGenderSpinner,buildSpinner,
            kidsSpinner,educationSpinner,smokingSpinner,incomeSpinner ;

    /**
     * One flag per language option, indexed by option id; null until setLanguageSelections first
     * runs, then rebuilt before each dialog opening and edited in place by LanguageChoiceListener.
     */
    boolean[] languageSelections;
    /**
     * One flag per looking-for option, indexed by option id; null until setLookingForSelections
     * first runs, then rebuilt before each dialog opening and edited in place by
     * LookingForChoiceListener.
     */
    boolean[] lookingForSelections;


    int retryCount = 0;
    Button submitButton,lookingForButton;
    Button languagesButton;
    /**
     * Shown by the submit click and dismissed by whichever of submitMoreInfo's two listeners runs;
     * null until the first submit.
     */
    ProgressDialog progressDialog = null;
    UserPrefs session;


    /**
     * Values posted by submitMoreInfo, where "-1" marks nothing chosen. Weight and height hold the
     * spinner label text, the other spinner fields hold a zero-based position as text, and
     * lookingFor and languages hold comma-separated option ids such as "0,2". The values persist
     * across submits, so a failed post leaves them in place for the next try.
     */
    String weight = "-1",height = "-1",preferredGender = "-1",
            lookingFor = "-1",preferredAge = "-1",languages = "-1",
    build = "-1",kids = "-1",education= "-1",
            smoking = "-1",income = "-1" , appVersion = null;



    /**
     * Label arrays loaded in onCreate. Weight, height and kids are rewritten there, so
     * findOptionIndex searches these copies for those three fields and reloads fresh resource
     * arrays for the rest.
     */
    String[] weightOptions, heightOptions,genderOptions,smokingOptions,educationOptions,
    kidsOptions,  buildOptions, incomeOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_extra);

        submitButton = findViewById(R.id.submit_more_info);
        lookingForButton = findViewById(R.id.looking_for);
        languagesButton = findViewById(R.id.languages_button);
        url = getResources().getString(R.string.host)+getResources().getString(R.string.usersException);

        DeviceInfo deviceInfo = new DeviceInfo(AddMoreData.this);
        // Sent with every request as the app-version-android parameter.
        appVersion = deviceInfo.getAppVersion();

        // The home item shown here is handled in onOptionsItemSelected, which finishes the
        // activity.
        ActionBar activityActionBar = getSupportActionBar();
        activityActionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("اضافة معلومات");


        // Supplies the user_id sent in both requests.
        session = new UserPrefs(this);

            // Each spinner is paired with the option array of the same topic and the string field
            // of the same topic; populateSpinners, the label helpers and findOptionIndex rely on
            // those pairs sharing the same indexes.
            weightSpinner = findViewById(R.id.weight_spin);
            heightSpinner = findViewById(R.id.height_spin);
            preferredGenderSpinner = findViewById(R.id.preferred_gender_spin);
            buildSpinner = findViewById(R.id.build_spin);
            kidsSpinner = findViewById(R.id.kids_spin);
            educationSpinner = findViewById(R.id.education_spin);
            smokingSpinner = findViewById(R.id.smoking_spin);
            incomeSpinner = findViewById(R.id.income_spin);

            weightOptions = getResources().getStringArray(R.array.weight);
            heightOptions = getResources().getStringArray(R.array.height);
            genderOptions = getResources().getStringArray(R.array.preferred_gender);
            buildOptions = getResources().getStringArray(R.array.build);
            kidsOptions = getResources().getStringArray(R.array.kids);
            educationOptions = getResources().getStringArray(R.array.education);
            smokingOptions = getResources().getStringArray(R.array.smoking);
            incomeOptions = getResources().getStringArray(R.array.income);


        // Appends a kilogram unit to every weight label, and the next loop a centimetre unit to
        // every height label. These suffixed labels are what the spinner shows, what submit sends
        // and what a stored value is compared with on fetch, so a stored weight matches only if it
        // carries the same suffix.
        for (int i = 0;i < weightOptions.length; i++){weightOptions[i] = weightOptions[i]+" كغم";}
        for (int j = 0;j < heightOptions.length; j++){heightOptions[j] = heightOptions[j]+" سم";}
        // Starts at 1 because index 0 is replaced below with a fixed no-children label; the other
        // entries get a children suffix. Position 0 is therefore the no-children choice, sent as
        // kids "0".
        for (int k = 1;k < kidsOptions.length; k++){kidsOptions[k] = kidsOptions[k]+" ابناء";}
        kidsOptions[0] = "ليس لدي ابناء";

        // Must follow the label rewrites above, because populateSpinners copies the arrays into
        // each spinner's list at this point.
        populateSpinners();


        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The progress dialog opens before the fields are read; only submitMoreInfo's two
                // listeners dismiss it.
                progressDialog = ProgressDialog.show(AddMoreData.this, "", "جاري الان تسجيل البيانات ...", true);

                // A spinner whose selected item id is -1 leaves its field unchanged, so the field
                // stays "-1" or keeps a value set by an earlier submit. Weight and height send the
                // label text itself, while the six spinners below send the position; for example,
                // the third build option sends build "2".
                if ((int) weightSpinner.getSelectedItemId() != -1) {
                    weight = weightSpinner.getSelectedItem().toString();
                }

                if ((int) heightSpinner.getSelectedItemId() != -1) {
                    height = heightSpinner.getSelectedItem().toString();
                }

                if ((int) preferredGenderSpinner.getSelectedItemId() != -1) {
                    preferredGender = String.valueOf(preferredGenderSpinner.getSelectedItemPosition());
                }

                if ((int) buildSpinner.getSelectedItemId() != -1) {
                    build = String.valueOf(buildSpinner.getSelectedItemPosition());
                }
                if ((int) kidsSpinner.getSelectedItemId() != -1) {
                    kids = String.valueOf(kidsSpinner.getSelectedItemPosition());
                }
                if ((int) educationSpinner.getSelectedItemId() != -1) {
                    education = String.valueOf(educationSpinner.getSelectedItemPosition());
                }

                if ((int) smokingSpinner.getSelectedItemId() != -1) {
                    smoking = String.valueOf(smokingSpinner.getSelectedItemPosition());
                }

                if ((int) incomeSpinner.getSelectedItemId() != -1) {
                    income = String.valueOf(incomeSpinner.getSelectedItemPosition());
                }


                    // Posts whatever the fields hold now, including lookingFor and languages as
                    // last confirmed with OK in their dialogs.
                    submitMoreInfo();

            }
        });

        // Wires both dialog buttons with no stored ids so they work before the fetch reply
        // arrives; a successful reply rewires them.
        setupLookingForButton(null);
        setupLanguagesButton(null);

        // Runs after populateSpinners so the reply can select positions in spinners that already
        // hold their items.
        fetchExtraInfo();

    }


    /**
     * Shows a non-cancelable message whose OK closes the screen only when finish is true; finish
     * is unboxed there, so it must not be null.
     */
    public void showAlert(String description,final Boolean finish){
        new AlertDialog.Builder(AddMoreData.this, R.style.MyDialogTheme)
                .setTitle(R.string.status)
                .setMessage(description)
                .setCancelable(false)
                .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(finish){finish();}
                    }
                })
                .show();

    }
    /**
     * Posts every current field value. On success the confirmation alert closes the screen. On
     * failure the dialog is dismissed and the member is told that nothing was saved.
     */
    private void submitMoreInfo() {
        // Posts to the same url as the fetch; the form values come from getParams below, and the
        // reply body is only logged.
        JsonPostRequest request = new JsonPostRequest(
                Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();
                showAlert("تم حفظ بياناتك الاضافية، استمتع/ي بالكثير من امكانيات التعارف الان !",true);
                Log.e("SignupActivity", "Response from url: " + new String(response.data));

            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The alert passes false, so the screen stays open with the fields as they were
                // and the member can submit again.
                progressDialog.dismiss();
                showAlert("لم يتم حفظ بياناتك الاضافية، حاول مجددا", false);
                // errorMsg is worked out for the log only; the member sees just the fixed alert
                // above. With no response attached, the error class decides between timeout, no
                // connection and the default text.
                String errorMsg = "Unknown error";
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    // The body must be JSON with status and message strings; otherwise
                    // JSONException leaves errorMsg at its default, even for a 404. With both
                    // keys, 404 gives a fixed text, while 401, 400 and 500 prefix the server
                    // message, so a 400 whose message is m logs "m Check your inputs". Any other
                    // code keeps the default.
                    String result = new String(networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (networkResponse.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            errorMsg = message + " Please login again";
                        } else if (networkResponse.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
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
            protected Map getParams() {
                // Fourteen entries: the command name, the app version and the user id, then every
                // form field exactly as held, "-1" included.
                Map params = new HashMap();
                params.put("cmd", "submitUserMoreInfo");
                params.put("app-version-android", appVersion);
                params.put("user_id", session.getUserId());
                params.put("weight", weight);
                params.put("height", height);
                params.put("preferred_gender",preferredGender);
                params.put("build",build);
                params.put("kids",kids);
                params.put("education",education);
                params.put("smoking",smoking);
                params.put("income",income);
                params.put("looking_for",lookingFor);
                params.put("preferred_age",preferredAge);
                params.put("languages",languages);
                return params;
            }
        };

        // Queued through the ImageCacheManager instance for this context; the listeners above run
        // when the request completes.
        ImageCacheManager.getInstance(AddMoreData.this).addRequest(request);

    }

    /**
     * Asks the server for the member's stored extra data and places it in the form; a stored value
     * of "-1" leaves that control untouched.
     */
    private void fetchExtraInfo() {
        JsonPostRequest request = new JsonPostRequest(
                Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String result = new String(response.data);
                Log.e("SignupActivity", "Response from url: " + result);
                try {

                    // The reply must carry a user_info object with all ten keys read below. A
                    // missing key throws JSONException, which is logged, and controls set before
                    // that key keep their new positions.
                    JSONObject reply = new JSONObject(result);
                    JSONObject userInfo = reply.getJSONObject("user_info");

                    if (!userInfo.getString("weight").equals("-1")) {
                        // Weight and height are stored as label text, so they are searched
                        // directly among the suffixed labels; when nothing matches,
                        // findOptionIndex returns 0 and the first option is selected.
                        weightSpinner.setSelection(findOptionIndex(1,userInfo.getString("weight")));
                    }
                    if (!userInfo.getString("height").equals("-1")) {
                        heightSpinner.setSelection(findOptionIndex(2,userInfo.getString("height")));
                    }
                    if (!userInfo.getString("preferred_gender").equals("-1")) {
                        // The remaining spinners store a position: the label helper turns it into
                        // a label, and findOptionIndex turns that label back into a position. For
                        // example, build "2" gives buildOptions[2], whose first match in the build
                        // array is index 2. A value the helper does not list yields the empty
                        // label, and if no option matches it the spinner goes to position 0.
                        preferredGenderSpinner.setSelection(findOptionIndex(3,preferredGenderLabelFor(userInfo.getString("preferred_gender"))));
                    }
                    if (!userInfo.getString("build").equals("-1")) {
                        buildSpinner.setSelection(findOptionIndex(4,buildLabelFor(userInfo.getString("build"))));
                    }
                    if (!userInfo.getString("kids").equals("-1")) {
                        kidsSpinner.setSelection(findOptionIndex(5,kidsLabelFor(userInfo.getString("kids"))));
                    }
                    if (!userInfo.getString("education").equals("-1")) {
                        educationSpinner.setSelection(findOptionIndex(6,educationLabelFor(userInfo.getString("education"))));
                    }
                    if (!userInfo.getString("smoking").equals("-1")) {
                        smokingSpinner.setSelection(findOptionIndex(7,smokingLabelFor(userInfo.getString("smoking"))));
                    }
                    if (!userInfo.getString("income").equals("-1")) {
                        incomeSpinner.setSelection(findOptionIndex(8,incomeLabelFor(userInfo.getString("income"))));
                    }


                    // Rewiring the button here shows the server ids; each later dialog opening
                    // resets to the last confirmed choice, these ids until OK confirms others.
                    if (!userInfo.getString("looking_for").equals("-1")){
                        setupLookingForButton(userInfo.getString("looking_for"));
                    } else {
                        setupLookingForButton(null);
                    }

                    if (!userInfo.getString("languages").equals("-1")){
                        setupLanguagesButton(userInfo.getString("languages"));
                    } else {
                        setupLanguagesButton(null);
                    }

                } catch (JSONException e) {
                    Log.e("SignupActivity", "Json parsing error: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The form could not be filled with the stored values; submitting it would overwrite
                // them with "-1", so the member is told and the screen closes on OK.
                showAlert("تعذر تحميل بياناتك الاضافية، حاول مجددا لاحقا", true);

                // Same derivation as in submitMoreInfo's error listener; the result is only
                // logged.
                String errorMsg = "Unknown error";
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    String result = new String(networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (networkResponse.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            errorMsg = message + " Please login again";
                        } else if (networkResponse.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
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
            protected Map getParams() {
                Map params = new HashMap();
                // Only the command, the app version and the user id are sent; onResponse above
                // reads the reply.
                params.put("cmd", "fetchUserExtraInfo");
                params.put("app-version-android", appVersion);
                params.put("user_id", session.getUserId());

                return params;
            }
        };

        // Queued the same way as the submit request.
        ImageCacheManager.getInstance(AddMoreData.this).addRequest(request);

    }


    /**
     * When ids are given, this sets the selections, refreshes the text and the lookingFor field,
     * then installs a listener that restores the confirmed lookingFor ids whenever the dialog opens.
     */
    public void setupLookingForButton(String lookingForIds) {

        // The positions of these labels are the ids stored in lookingForSelections and sent to the
        // server.
        final String[] lookingForOptions = getResources().getStringArray(R.array.looking_for);

        // Fixed-size list view of the array, used by showLookingForText to look up a label by id.
        List lookingForList = Arrays.asList(lookingForOptions);


        if(lookingForIds != null) {
                setLookingForSelections(lookingForIds);
                showLookingForText(lookingForList);
        }


        // A new listener replaces any earlier one, so the call from fetchExtraInfo supersedes the
        // one made in onCreate.
        lookingForButton.setOnClickListener(new LookingForClickListener(this, lookingForIds, lookingForOptions, lookingForList));
    }


    // initialize looking-for selections
    public void setLookingForSelections(String lookingForIds){
        // Clears every flag, then sets one flag per comma-separated id; for example, "1,3" checks
        // indexes 1 and 3. Each id must parse as an integer from 0 to 4, and anything else throws.
        // null leaves all flags unchecked, and a duplicate id just sets the same flag again.
        lookingForSelections = new boolean[]{false,false,false,false,false}; // 5 looking_for options

        if(lookingForIds != null)
            for (String id: lookingForIds.split(",")) {
                int index;
                index = Integer.parseInt(id);
                lookingForSelections[index] = true;
            }
    }


    /**
     * Rebuilds both the text view and the lookingFor field from lookingForSelections, so the array
     * must already be set. For example, flags at 0 and 2 give lookingFor "0,2" and list labels 0
     * and 2 under the heading, while no flags give "-1" and the heading alone.
     */
    public void showLookingForText(List lookingForList){

        TextView lookingForText = findViewById(R.id.looking_for_text_view);

        // Resetting to the heading first keeps repeated calls from listing the labels twice.
        lookingForText.setText("اختياراتك للعلاقة هي:  \n");


        // Records whether an id has been written yet, so only the later ids get a leading comma.
        Boolean first = false;
        for(int i = 0;i < lookingForSelections.length; i++) {
            boolean checked = lookingForSelections[i];
            if (checked) {
                if (!first) {
                    lookingFor = String.valueOf(i);
                    first = true;
                }else{
                    lookingFor = lookingFor+","+String.valueOf(i);
                }
                lookingForText.setText(lookingForText.getText() + (String) lookingForList.get(i) + "\n");
            }
        }

        if (!first) {
            lookingFor = "-1";
        }

    }


    /**
     * Works like setupLookingForButton for the languages field, using the languages resource
     * labels, the languages text view and LanguagesClickListener.
     */
    public void setupLanguagesButton(String languagesIds) {

        final String[] languagesOptions = getResources().getStringArray(R.array.languages);

        List languagesList = Arrays.asList(languagesOptions);


        if(languagesIds != null) {
            setLanguageSelections(languagesIds);
            showLanguagesText(languagesList);
        }


        // Replaces the listener set by any earlier call.
        languagesButton.setOnClickListener(new LanguagesClickListener(this, languagesIds, languagesOptions, languagesList));
    }

    // initialize languages selections
    public void setLanguageSelections(String languageIds){
        // Follows the same rule as setLookingForSelections, with ids from 0 to 11; a non-numeric
        // or out-of-range id throws.
        languageSelections = new boolean[]{false,false,false,false,false,false,false,false,false,false,false,false}; // 12 language options

        if(languageIds != null)
            for (String id: languageIds.split(",")) {
                int index;
                index = Integer.parseInt(id);
                languageSelections[index] = true;
            }
    }


    /**
     * Works like showLookingForText, but fills the languages field and text view; for example,
     * flags 1 and 4 give "1,4", and no flags give "-1".
     */
    public void showLanguagesText(List languagesList){

        TextView languagesText = findViewById(R.id.languages_text_view);

        languagesText.setText("اللغات التي تتحدثها هي:  \n");


        Boolean first = false;
        for(int i = 0;i < languageSelections.length; i++) {
            boolean checked = languageSelections[i];
            if (checked) {
                if (!first) {
                    languages = String.valueOf(i);
                    first = true;
                }else{
                    languages = languages+","+String.valueOf(i);
                }
                languagesText.setText(languagesText.getText() + (String) languagesList.get(i) + "\n");
            }
        }

        if (!first) {
            languages = "-1";
        }

    }



    /**
     * Copies each label array into a new list for its spinner, so that the position of an item in
     * the spinner equals its index in the array.
     */
    public void populateSpinners(){
        List<String> weightList = new ArrayList<>();
        weightList.addAll(Arrays.asList(weightOptions));
        weightSpinner.setItem(weightList);

        List<String> heightList = new ArrayList<>();
        heightList.addAll(Arrays.asList(heightOptions));
        heightSpinner.setItem(heightList);

        List<String> genderList = new ArrayList<>();
        genderList.addAll(Arrays.asList(genderOptions));
        preferredGenderSpinner.setItem(genderList);

        List<String> buildList = new ArrayList<>();
        buildList.addAll(Arrays.asList(buildOptions));
        buildSpinner.setItem(buildList);

        List<String> kidsList = new ArrayList<>();
        kidsList.addAll(Arrays.asList(kidsOptions));
        kidsSpinner.setItem(kidsList);

        List<String> educationList = new ArrayList<>();
        educationList.addAll(Arrays.asList(educationOptions));
        educationSpinner.setItem(educationList);

        List<String> smokingList = new ArrayList<>();
        smokingList.addAll(Arrays.asList(smokingOptions));
        smokingSpinner.setItem(smokingList);

        List<String> incomeList = new ArrayList<>();
        incomeList.addAll(Arrays.asList(incomeOptions));
        incomeSpinner.setItem(incomeList);
    }




    /**
     * Maps a stored preferred-gender position from "0" to "2" to its label, and any other value to
     * the empty string. The helpers below follow the same rule with the ranges build 0-4, kids
     * 0-9, education 0-6, smoking 0-2 and income 0-3.
     */
    public String preferredGenderLabelFor(String value){
        String output = "";
        switch (value) {
            case "0":
                output = genderOptions[0];
                break;
            case "1":
                output = genderOptions[1];
                break;
            case "2":
                output = genderOptions[2];
                break;
        }
        return output;
    }


    public String buildLabelFor(String value){
        String output = "";
        switch (value) {
            case "0":
                output = buildOptions[0];
                break;
            case "1":
                output = buildOptions[1];
                break;
            case "2":
                output = buildOptions[2];
                break;
            case "3":
                output = buildOptions[3];
                break;
            case "4":
                output = buildOptions[4];
                break;
        }
        return output;
    }

    /**
     * Reads the rewritten kidsOptions, so "0" gives the fixed no-children label, and
     * findOptionIndex searches the same array for field 5.
     */
    public String kidsLabelFor(String value){
        String output = "";
        switch (value) {
            case "0":
                output = kidsOptions[0];
                break;
            case "1":
                output = kidsOptions[1];
                break;
            case "2":
                output = kidsOptions[2];
                break;
            case "3":
                output = kidsOptions[3];
                break;
            case "4":
                output = kidsOptions[4];
                break;
            case "5":
                output = kidsOptions[5];
                break;
            case "6":
                output = kidsOptions[6];
                break;
            case "7":
                output = kidsOptions[7];
                break;
            case "8":
                output = kidsOptions[8];
                break;
            case "9":
                output = kidsOptions[9];
                break;
        }
        return output;
    }

    public String educationLabelFor(String value){
        String output = "";
        switch (value) {
            case "0":
                output = educationOptions[0];
                break;
            case "1":
                output = educationOptions[1];
                break;
            case "2":
                output = educationOptions[2];
                break;
            case "3":
                output = educationOptions[3];
                break;
            case "4":
                output = educationOptions[4];
                break;
            case "5":
                output = educationOptions[5];
                break;
            case "6":
                output = educationOptions[6];
                break;
        }
        return output;
    }

    public String smokingLabelFor(String value){
        String output = "";
        switch (value) {
            case "0":
                output = smokingOptions[0];
                break;
            case "1":
                output = smokingOptions[1];
                break;
            case "2":
                output = smokingOptions[2];
                break;
        }
        return output;
    }

    public String incomeLabelFor(String value){
        String output = "";
        switch (value) {
            case "0":
                output = incomeOptions[0];
                break;
            case "1":
                output = incomeOptions[1];
                break;
            case "2":
                output = incomeOptions[2];
                break;
            case "3":
                output = incomeOptions[3];
                break;
        }
        return output;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finishing the activity
                finish();
                return true;
            // Any other menu item gets the default handling.
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Returns the first index whose label equals value, for the field codes 1 weight, 2 height, 3
     * preferred gender, 4 build, 5 kids, 6 education, 7 smoking and 8 income. Codes 1, 2 and 5
     * search the suffixed member arrays, and the rest search a fresh copy of the resource array.
     */
    public int findOptionIndex(int field,String value){
        if(field == 1){
            for(int i = 0;i<weightOptions.length;i++){
                if(weightOptions[i].equals(value)){
                    return i;
                }
            }
        }else if(field == 2){
            for(int i = 0;i<heightOptions.length;i++){
                if(heightOptions[i].equals(value)){
                    return i;
                }
            }
        }else if(field == 3){
            final String[] options = getResources().getStringArray(R.array.preferred_gender);
            for(int i = 0;i<options.length;i++){
                if(options[i].equals(value)){
                    return i;
                }
            }
        }else if(field == 4){
            final String[] options = getResources().getStringArray(R.array.build);
            for(int i = 0;i<options.length;i++){
                if(options[i].equals(value)){
                    return i;
                }
            }
        }else if(field == 5) {
            for (int i = 0; i < kidsOptions.length; i++) {
                if (kidsOptions[i].equals(value)) {
                    return i;
                }
            }
        }
        else if(field == 6){
            final String[] options = getResources().getStringArray(R.array.education);
            for(int i = 0;i<options.length;i++){
                if(options[i].equals(value)){
                    return i;
                }
            }
        }else if(field == 7){
            final String[] options = getResources().getStringArray(R.array.smoking);
            for(int i = 0;i<options.length;i++){
                if(options[i].equals(value)){
                    return i;
                }
            }
        }else if(field == 8){
            final String[] options = getResources().getStringArray(R.array.income);
            for(int i = 0;i<options.length;i++){
                if(options[i].equals(value)){
                    return i;
                }
            }
        }
        // An unknown field code or a label with no match returns 0, so the spinner is set to its
        // first option rather than left unset.
        return 0;
    }

}
