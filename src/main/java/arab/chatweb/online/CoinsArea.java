/*
 * Shows the user's coin balance, kept in the "coins" field of their Firestore users document, and
 * lets them earn coins by watching a rewarded video ad or open the BuyCoins screen. onResume reads
 * the balance into coinsView and the UserPrefs cache. The claim button rolls adChance and, on a
 * low roll, shows the ad held in loadedAd. A granted reward goes through addCoins, which reads the
 * stored balance, adds rewardPoints and writes the sum through saveCoins. loadAd and showAd share
 * loadedAd: the load callback fills it and showAd clears it once the ad is shown.
 */
package arab.chatweb.online;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import app.login.UserPrefs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Random;

public class CoinsArea extends AppCompatActivity {

    TextView coinsView;

    UserPrefs session;

/**
 * Coins added for each earned reward; the reward toast text repeats this value, so both must
 * change together.
 */
final int rewardPoints = 2;


/**
 * Gate for the claim button: a click can show an ad only when this is below 4, so with nextInt(10)
 * four of the ten values (0 to 3) let an ad through. It is rerolled in onCreate, after each reward
 * and after each refused click.
 */
int adChance = 6 ; // range 0 - 9


    /**
     * Set only by the load success callback, and cleared on load failure and right after show;
     * null means showAd must start a load first.
     */
    private RewardedAd loadedAd;




    /**
     * Read-then-write on the user document: the current coins value is fetched, raised by points
     * and saved as an absolute number, e.g. a stored 18 plus 2 writes 20. If the document does not
     * exist, nothing is saved, and no failure listener is attached to the read.
     */
    private void addCoins(final int points){
        FirebaseFirestore.getInstance().collection("users").document(session.getFirebaseId()).get().addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.DocumentSnapshot>() {
            @Override
            public void onSuccess(com.google.firebase.firestore.DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    // Expects a coins field whose text parses as an int; the value is turned to
                    // text first so a stored number such as 18 reads as "18".
                    String coins = documentSnapshot.get("coins").toString();
                    int intCoins = Integer.parseInt(coins);
                    intCoins += points;

                    //save points
                    saveCoins(intCoins);
                }

            }
        });
    }

    /**
     * Runs from onResume, so the balance shown is fetched again whenever the screen returns to the
     * front, e.g. after BuyCoins or after a saved reward. Both the view and the session cache take
     * the server value.
     */
    private void refreshCoins() {

        FirebaseFirestore.getInstance().collection("users").document(session.getFirebaseId()).get().addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.DocumentSnapshot>() {
            @Override
            public void onSuccess(com.google.firebase.firestore.DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    String coins = documentSnapshot.get("coins").toString();
                    coinsView.setText(coins);
                    session.setCoinsFirestore(Integer.parseInt(coins));
                }
            }
        });
    }

    /**
     * Builds a new RewardedAd on each call; it becomes usable only when the load callback assigns
     * it to loadedAd. Loads finish later, and if several overlap, the last one to succeed is kept.
     */
    private void loadAd(){


        AdRequest adRequest = new AdRequest.Builder().build();
        final RewardedAd rewardedAd = new RewardedAd(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        rewardedAd.loadAd(adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        loadedAd = rewardedAd;
                        Toast.makeText(CoinsArea.this, "الإعلان جاهز للمشاهدة", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int loadAdError) {
                        loadedAd = null;
                    }
                });
    }

    /**
     * Shows the loaded ad, or starts a load when none is ready, in which case the click shows
     * nothing.
     */
    private void showAd(){

        if (loadedAd != null) {
            loadedAd.show(this, new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Random rand = new Random();
                    // Rerolls the gate so the next click gets a fresh chance.
                    adChance = rand.nextInt((9 - 0)+1);

                    Toast.makeText(CoinsArea.this, "تهانينا، تم اضافة 2 نقاط لحسابك.", Toast.LENGTH_SHORT).show();
                    // Coins are added only from onUserEarnedReward, so an ad closed before the
                    // reward is granted adds nothing.
                    addCoins(rewardPoints);

                    // Preloads the next ad for a later click.
                    loadAd();

                }

            });
            // an ad shows only once: the next press loads a new one, even when this one was closed unpaid
            loadedAd = null;
        } else {
            // no ad loaded yet
            loadAd();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.coins);

        // Must exist before onResume, because refreshCoins and the coin writes take the Firebase
        // id from it.
        session = new UserPrefs(CoinsArea.this);

        // load interstitial ads

        loadAd();

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        setTitle("النقاط التي املكها");


        coinsView= findViewById(R.id.coins_view);


        TextView coin_text = findViewById(R.id.coin_txt);



         String text = "<b>الحصول على نقاط تتيح لك المحادثة مع اي شخص كالتالي: </b><br>" +
                "احصل على نقاط مقابل مشاهدة اعلان فيديو للنهاية، يمكنك مشاهدة اعلانات دون تحديد اذا كانت متاحة حتى تحصل على النقاط التي تحتاجها او شراء نقاط بكميات كبيرة." + "<br>" +
                 "للبدء بمحادثة اي شخص تحتاج 20 نقطة.";

        coin_text.setText(Html.fromHtml(text));


        // First roll of the gate, so the first click already has a chance of being refused.
        Random rand = new Random();
        adChance = rand.nextInt((9 - 0)+1);

        Button claimbtn = findViewById(R.id.collect_button);
        claimbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                  // Example: a roll of 3 calls showAd. If no ad is loaded yet, showAd only starts
                  // a load and adChance keeps its value, so the next click tries again.
                  if (adChance < 4) {

                      //ad available
                      showAd();

                  }else {

                      // A refused click rerolls and still starts a load, so an ad may be ready
                      // when a later roll allows one.
                      Random rand = new Random();
                      adChance = rand.nextInt((9 - 0)+1);

                      showMessage("حاليا لا توجد اعلانات متاحة ، يمكنك شراء نقاط بسهولة او الانضمام للعضوية الذهبية!");

                      loadAd(); //load another ad



                  }

            }
        });


        Button buycoins = findViewById(R.id.buy_button);
        buycoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the purchase screen; the balance refreshes through onResume when the user
                // comes back.
                Intent myIntent = new Intent(CoinsArea.this, BuyCoins.class);
                myIntent.putExtra("getnameuser","'"
                );
                CoinsArea.this.startActivity(myIntent);
            }
        });



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.coins_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Opens the in-app Explorer screen with the coins info page address passed in the
            // "explorer" extra.
            case R.id.learn_coins:

                Intent intent = new Intent(getApplicationContext(), Explorer.class);
                intent.putExtra("explorer", "https://www.app-site.example/coins-service");
                startActivity(intent);

                return true;

            // The up arrow enabled in onCreate simply closes this screen.
            case android.R.id.home:

                finish();
                return true;

            default:

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();



    }

    @Override
    protected void onResume() {

        super.onResume();

        //get coins
        refreshCoins();


    }

    @Override
    public void onStart() {

        super.onStart();



    }

    @Override
    public void onStop() {

        super.onStop();



    }

    /**
     * Writes an absolute balance, not a delta. update works only on an existing document, and the
     * session cache changes only after the write succeeds, so it follows the server value.
     */
    public void saveCoins(final int coins){

        FirebaseFirestore fstore = FirebaseFirestore.getInstance();
        fstore.collection("users").document(session.getFirebaseId())
                .update("coins",coins)
                .addOnSuccessListener(new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void aVoid) {
                         // add coins
                        session.setCoinsFirestore(coins );
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // the reward was announced: say it was not saved
                        Toast.makeText(CoinsArea.this, "مشكلة بالشبكة، لم يتم حفظ النقاط في حسابك", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The dialog cannot be closed with back or by tapping outside; only its positive button closes
     * it.
     */
    public void showMessage( final String msg){

        AlertDialog.Builder builder = new AlertDialog.Builder(CoinsArea.this, R.style.dialog_style);


        builder.setTitle("الحصول على نقاط");
        builder.setIcon(R.drawable.ic_coins);
        builder.setCancelable(false);


        builder.setMessage(msg);

        builder.setPositiveButton("شكرا",new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                 dialog.dismiss();

            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }


}
