/*
 * Collects optional search filters from six spinners, turns the chosen labels into the codes the
 * results screen receives, and opens SearchResults with them as intent extras. For premium users
 * the search button goes straight to startSearch. For others it first shows a loaded interstitial
 * ad, then searches once the ad is dismissed or fails to show. startSearch begins with
 * validateSelections, which reads every spinner into the string fields, so those fields are
 * rebuilt before each search. Premium status is read once in onCreate and also gates the shortest
 * distance filters.
 */
package arab.chatweb.online;

import com.google.android.gms.ads.RequestConfiguration;
import app.login.UserPrefs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    /**
     * These filter values are shared by validateSelections and startSearch, and null means not
     * chosen. Each search first fills them with the spinner label, then startSearch overwrites
     * purpose, distance and gender with their codes.
     */
    String ageFrom = null;
    String ageTo = null;
    String country = null;
    String gender = null;
    String purpose = null;
    String distance = null;

    String reservedText1 = null;
    String reservedText2 = null;

    /**
     * Read from UserPrefs in onCreate and not refreshed while this screen is open. True skips the
     * ad and allows the 1 to 20 km distances.
     */
    Boolean premium = false;
    SmartMaterialSpinner ageFromSpinner;
    SmartMaterialSpinner ageToSpinner;
    SmartMaterialSpinner countrySpinner;
    SmartMaterialSpinner genderSpinner;
    SmartMaterialSpinner purposeSpinner;
    SmartMaterialSpinner distanceSpinner;

    /**
     * Set by loadInterstitialAd when a load succeeds, and cleared when the ad appears or a load
     * fails. A null value makes the button search without an ad.
     */
    private InterstitialAd interstitialAd;

    /**
     * Non-cancelable notice with a single dismiss button, so the user must tap it to go on.
     * startSearch uses it to explain the premium-only distances.
     */
    public void showMessageDialog(String message) {
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
        .setTitle(R.string.app_name)
        .setIcon(R.mipmap.ic_launcher)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton("حسنا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        })
        .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("بحث عن تعارف");

        // The completion listener is empty, so nothing waits for initialization before the first
        // ad load is requested on the next line.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });
        loadInterstitialAd();
        configureAdTestDevices();

        ageFromSpinner = findViewById(R.id.ageFromSpinner);
        ageToSpinner = findViewById(R.id.ageToSpinner);
        countrySpinner = findViewById(R.id.cData);
        genderSpinner = findViewById(R.id.genderSpinner);
        purposeSpinner = findViewById(R.id.purposeSpinner);
        distanceSpinner = findViewById(R.id.distanceSpinner);

        UserPrefs up = new UserPrefs(this);
        // This must be read before the search button can be tapped, because the click handler
        // branches on it.
        premium = up.getUserVip();

        populateSpinners();

        Button btnSearch = findViewById(R.id.buttonSearchNow);
        btnSearch.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Premium users never reach the ad branch.
                        if(premium){
                            startSearch();
                        }else{
                            // Without a loaded ad the search runs at once rather than waiting for
                            // one.
                            if (interstitialAd != null) {
                                interstitialAd.show(SearchActivity.this);
                                // The callback drives the search: it starts after the ad closes,
                                // or if the ad cannot be shown, so the user reaches the results
                                // either way.
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        startSearch();
                                        // Requests a new ad for a later tap, because the shown ad
                                        // was dropped from the field when it appeared.
                                        loadInterstitialAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        startSearch();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // The reference is dropped as soon as the ad appears, so a
                                        // second tap cannot show the same ad again. A new ad
                                        // arrives only through loadInterstitialAd.
                                        interstitialAd = null;
                                    }
                                });
                            } else {
                                startSearch();
                            }
                        }

                    }
                });
    }

    /**
     * Loading is asynchronous and the field changes only inside these callbacks. A tap before the
     * load finishes can find no ad and search without one.
     */
    private void loadInterstitialAd() {
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";
        InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            // The qualified name is needed because the parameter shares the field's name.
            public void handleLoadedAd(InterstitialAd interstitialAd) {
                SearchActivity.this.interstitialAd = interstitialAd;
                Log.i("AdLoad", "Interstitial ad loaded successfully.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.i("AdLoad", "Failed to load interstitial ad: " + error.getMessage());
                // Here the name refers to the activity field, since neither this callback nor its
                // method declares one of that name. A failed load therefore leaves no ad for the
                // next tap.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                handleLoadedAd(ad);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here: reset the filters or go back.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_reset) {
            // clear selections
            ageFromSpinner.setSelection(-1, true);
            ageToSpinner.setSelection(-1, true);
            countrySpinner.setSelection(-1, true);
            genderSpinner.setSelection(-1, true);
            purposeSpinner.setSelection(-1, true);
            distanceSpinner.setSelection(-1, true);

            // After the selections are cleared, the item lists are rebuilt, which also recomputes
            // the year range from the current year.
            populateSpinners();

            // Drops focus from whichever view in the window held it.
            getWindow().getDecorView().clearFocus();

            return true;
        }else if (id == android.R.id.home)
        {
            // The up arrow enabled in onCreate closes this screen.
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers a fixed list of device IDs with the ads SDK, so ad requests made after this call
     * from those devices are marked as test requests.
     */
    public void configureAdTestDevices(){
        List<String> testDevices = Arrays.asList(
                "527A84A0987FAA2FB51A1A582B6303C3",
                "400D318755F91B9D65EBE43E1BEC0819",
                "E87BCE17D63D0AA2C2F817C6DAAD399B",
                "E0A5C2DC7C8614FB9C02ECF97A31507F",
                "B5703F4E24A40DDA7D68B61BE888C9C1");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    /**
     * Sets all six item lists: four come from string-array resources and two are year lists built
     * here. Called from onCreate and again after a reset.
     */
    public void populateSpinners()
    {
        String[] arraySpinnerCountries = this.getResources().getStringArray(R.array.countries);
        String[] arraySpinnerGender = this.getResources().getStringArray(R.array.gender);
        String[] arraySpinnerPurpose = this.getResources().getStringArray(R.array.search_purpose);
        String[] arraySpinnerDistance = this.getResources().getStringArray(R.array.distance);

        // Get current year
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        List<String> years = new ArrayList<>();

        // Start from 18 years ago and move backwards to 100 years ago
        int startYear = currentYear - 18;
        int endYear = currentYear - 100;

        // With current year Y the loop adds Y-18, Y-19 and so on down to Y-100, giving 83 strings,
        // newest first. The age spinners therefore hold birth years, and ageFrom and ageTo carry a
        // year, not an age.
        for (int year = startYear; year >= endYear; year--) {
            years.add(String.valueOf(year));
        }

        // Each year spinner gets its own list object, so the two never share one list.
        List<String> ageFromItems = new ArrayList<>();
        ageFromItems.addAll(years);
        this.ageFromSpinner.setItem(ageFromItems);

        List<String> ageToItems = new ArrayList<>();
        ageToItems.addAll(years);
        this.ageToSpinner.setItem(ageToItems);

        // Populate country spinner
        List<String> countryItems = new ArrayList<>();
        countryItems.addAll(Arrays.asList(arraySpinnerCountries));
        this.countrySpinner.setItem(countryItems);

        // Populate gender spinner
        List<String> genderItems = new ArrayList<>();
        genderItems.addAll(Arrays.asList(arraySpinnerGender));
        this.genderSpinner.setItem(genderItems);

        // Populate purpose spinner
        List<String> purposeItems = new ArrayList<>();
        purposeItems.addAll(Arrays.asList(arraySpinnerPurpose));
        this.purposeSpinner.setItem(purposeItems);

        // Populate distance spinner
        List<String> distanceItems = new ArrayList<>();
        distanceItems.addAll(Arrays.asList(arraySpinnerDistance));
        this.distanceSpinner.setItem(distanceItems);
    }

    public void startSearch()
    {
        // This call also reloads every filter field from the spinners. When nothing is chosen, it
        // marks every spinner with an error and the search stops here.
        boolean anyFilterSet = this.validateSelections();

        if (!anyFilterSet)
        {
            return;
        }

        // purpose choice
        if (this.purpose != null)
        {
            // The purpose label becomes a code from "0" to "4", in the order of these checks. A
            // label not matched here is sent unchanged.
            if (this.purpose.equals("دردشة")){
                this.purpose = "0";
            }else if (this.purpose.equals("صداقة")){
                this.purpose = "1";
            }else if (this.purpose.equals("زواج")){
                this.purpose = "2";
            }else if (this.purpose.equals("زواج مسيار")){
                this.purpose = "3";
            }else if (this.purpose.equals("سفر معا")){
                this.purpose = "4";
            }
        }

        // distance choice
        if (this.distance != null)
        {
            // Distances of 20 km or less are premium-only. For a non-premium user the notice is
            // shown, the distance spinner is cleared, and no results screen opens. For example, 10
            // km without premium stops here, while 50 km goes on and becomes "50".
            if (this.distance.equals("1 كيلو متر") || this.distance.equals("3 كيلو متر") || this.distance.equals("5 كيلو متر") || this.distance.equals("10 كيلو متر") || this.distance.equals("20 كيلو متر"))
            {
                if (!this.premium)
                {
                    this.showMessageDialog("لقد قمت بإختيار عملية بحث لشخص قريب منك بصورة كبيرة ، هذه العملية متاحة بالعضوية الذهبية فقط ، قم بالاشتراك !");
                    this.distanceSpinner.setSelection(-1);
                    return;
                }
            }

            // Keeps only the number from the label, so the 200 km label becomes "200". A label not
            // listed passes through unchanged.
            if (this.distance.equals("1 كيلو متر"))
                this.distance = "1";
            else if (this.distance.equals("3 كيلو متر"))
                this.distance = "3";
            else if (this.distance.equals("5 كيلو متر"))
                this.distance = "5";
            else if (this.distance.equals("10 كيلو متر"))
                this.distance = "10";
            else if (this.distance.equals("20 كيلو متر"))
                this.distance = "20";
            else if (this.distance.equals("50 كيلو متر"))
                this.distance = "50";
            else if (this.distance.equals("100 كيلو متر"))
                this.distance = "100";
            else if (this.distance.equals("200 كيلو متر"))
                this.distance = "200";
            else if (this.distance.equals("500 كيلو متر"))
                this.distance = "500";
            else if (this.distance.equals("1000 كيلو متر"))
                this.distance = "1000";
            else if (this.distance.equals("2000 كيلو متر"))
                this.distance = "2000";
            else if (this.distance.equals("3000 كيلو متر"))
                this.distance = "3000";
            else if (this.distance.equals("4000 كيلو متر"))
                this.distance = "4000";
        }


        // gender choice
        if (this.gender != null)
        {
            // The gender labels become "m" or "f"; any other label is sent as it is.
            if (this.gender.equals("ذكر")){
                this.gender = "m";
            }else if (this.gender.equals("انثى")){
                this.gender = "f";
            }
        }


        // start the search results activity with our calculated values!

        Intent intent = new Intent(getApplicationContext(), SearchResults.class);
        // Unset filters are put as null String extras. search_kilometer carries the distance code,
        // and the two age extras carry birth years.
        intent.putExtra("search_age_from", this.ageFrom);
        intent.putExtra("search_age_to", this.ageTo);
        intent.putExtra("search_country", this.country);
        intent.putExtra("search_gender", this.gender);
        intent.putExtra("search_purpose", this.purpose);
        intent.putExtra("search_kilometer", this.distance);
        startActivity(intent);
    }

    /**
     * Copies each spinner's label into its field, or null when getSelectedItemId is -1, the state
     * a reset leaves behind. It returns true if at least one filter is set. Only when all six are
     * empty does it set an error text on every spinner and return false.
     */
    public boolean validateSelections()
    {
        boolean anyFilterSet = true;

        // validate age from
        if (this.ageFromSpinner.getSelectedItemId() != -1)
        {
            this.ageFrom = this.ageFromSpinner.getSelectedItem().toString();
        }else
        {
            this.ageFrom = null;
        }

        // validate age to
        if (this.ageToSpinner.getSelectedItemId() != -1)
        {
            this.ageTo = this.ageToSpinner.getSelectedItem().toString();
        }else
        {
            this.ageTo = null;
        }

        // validate country
        if (this.countrySpinner.getSelectedItemId() != -1)
        {
            this.country = this.countrySpinner.getSelectedItem().toString();
        }else
        {
            this.country = null;
        }

        // validate gender
        if (this.genderSpinner.getSelectedItemId() != -1)
        {
            this.gender = this.genderSpinner.getSelectedItem().toString();
        }else
        {
            this.gender = null;
        }

        // validate purpose
        if (this.purposeSpinner.getSelectedItemId() != -1)
        {
            this.purpose = this.purposeSpinner.getSelectedItem().toString();
        }else
        {
            this.purpose = null;
        }

        // validate distance
        if (this.distanceSpinner.getSelectedItemId() != -1)
        {
            this.distance = this.distanceSpinner.getSelectedItem().toString();
        }else
        {
            this.distance = null;
        }

        // One chosen filter is enough to go on, whichever it is, for example a lone gender.
        if (this.ageFrom != null || this.ageTo != null || this.country != null || this.gender != null || this.purpose != null || this.distance != null)
        {
            // at least one filter is set, so the search may go on

        }else{
            // Inside this branch every field is null, so each check below sets its spinner's error
            // text.
            anyFilterSet = false;

            // nothing selected: mark every filter

            if (this.ageFrom == null)
            {
                this.ageFromSpinner.setErrorText("اختر الجيل");
                anyFilterSet = false;
            }else{
                this.ageFromSpinner.setErrorText(null);
            }

            if (this.ageTo == null)
            {
                this.ageToSpinner.setErrorText("اختر الجيل");
                anyFilterSet = false;
            }else{
                this.ageToSpinner.setErrorText(null);
            }

            if (this.country == null)
            {
                this.countrySpinner.setErrorText("اختر البلد");
                anyFilterSet = false;
            }else{
                this.countrySpinner.setErrorText(null);
            }

            if (this.gender == null)
            {
                this.genderSpinner.setErrorText("اختر الجنس");
                anyFilterSet = false;
            }else{
                this.genderSpinner.setErrorText(null);
            }

            if (this.purpose == null)
            {
                this.purposeSpinner.setErrorText("اختر هدف البحث");
                anyFilterSet = false;
            }else{
                this.purposeSpinner.setErrorText(null);
            }

            if (this.distance == null)
            {
                this.distanceSpinner.setErrorText("اختر البعد بالكيلو متر");
                anyFilterSet = false;
            }else{
                this.distanceSpinner.setErrorText(null);
            }
        }


        // False only when all six filters were empty.
        return anyFilterSet;
    }
}
