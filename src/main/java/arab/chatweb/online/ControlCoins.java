package arab.chatweb.online;

import android.content.Context;

import arab.chatweb.online.users.Users;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

/**
 * Control Coins User
 * <p>
 * First Get And Check And Remove And Add COINS
 */

public class ControlCoins {


    // Variable Firebase
    private FirebaseDatabase database;
    private DatabaseReference myRef;
    private FirebaseAuth mAuth;

    private android.content.Context context;
    private String uid;

    // Get User Login
    FirebaseUser user;

    // Class Set Global Variable
    private Users setData;


    public ControlCoins(Context _context) {
        // Variable context
        context = _context;

        // Init Database
        database = FirebaseDatabase.getInstance();
        // Init Refernce Table User
        myRef = database.getReference("users");
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        // Init Class Global Variable
        setData = new Users(context);

        if (user != null) {
            uid = user.getUid();
            GetCoins();
        }
    }


    /**
     * Data Stored in database Save uid and add coins
     */
    void AddUserCoins(final int Coins) {

        GetCoins();

        // Add to the value the server holds, in a transaction, not to the cached one
        myRef.child(uid).child("coinsandroid").runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                Integer NumberCoins = currentData.getValue(int.class);
                currentData.setValue((NumberCoins == null ? 0 : NumberCoins) + Coins);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                if (committed) {
                    setData.AddUserCoins(dataSnapshot.getValue(int.class));
                }
            }
        });

    }

    private void AddCoinsZeroUser() {

        // Field Data to databae
        myRef.child(uid).child("coinsandroid").setValue(0);
    }

    /**
     * Check User Coins
     */
    public Boolean CheckUserCoins(int Coins) {

        GetCoins();

        if (setData.GetUserCoins() >= Coins) {

            return true;

        } else {

            return false;
        }


    }


    /**
     * is User Minus Coins
     */

    public Boolean UpdateUserCoins(final int Coins) {
        int Cu = 0;

        GetCoins();

        Cu = setData.GetUserCoins();

        if (Cu >= Coins) {

            // Take from the value the server holds, in a transaction; nothing is taken when it is short
            myRef.child(uid).child("coinsandroid").runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData currentData) {
                    Integer NumberCoins = currentData.getValue(int.class);
                    if (NumberCoins == null) {
                        // no local copy yet: commit it unchanged, so the server runs this again on its value
                        return Transaction.success(currentData);
                    }
                    if (NumberCoins < Coins) {
                        return Transaction.abort();
                    }
                    currentData.setValue(NumberCoins - Coins);
                    return Transaction.success(currentData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        setData.AddUserCoins(dataSnapshot.getValue(int.class));
                    }
                }
            });

            return true;

        } else {

            return false;
        }


    }

    /**
     * @return number coins for user
     */
    int GetMeUserCoins() {

        GetCoins();

        return setData.GetUserCoins();

    }


    /**
     * Read The Coins Once And Store Them Locally (a one-time read: no listener is left behind)
     */
    private void GetCoins() {

        myRef.child(uid).child("coinsandroid").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                int Response = 0;

                if (dataSnapshot.exists()) {

                    Response = dataSnapshot.getValue(int.class);

                }

                // Update Coins
                setData.AddUserCoins(Response);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
}
