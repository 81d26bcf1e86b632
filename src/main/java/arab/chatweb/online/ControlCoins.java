package arab.chatweb.online;

import android.content.Context;

import arab.chatweb.online.users.Users;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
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
    void AddUserCoins(int Coins) {

        int NumberCoins = 0;

        GetCoins();

        NumberCoins = setData.GetUserCoins() + Coins;

        myRef.child(uid).child("coinsandroid").setValue(NumberCoins);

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

    public Boolean UpdateUserCoins(int Coins) {
        int Cu = 0;

        GetCoins();

        Cu = setData.GetUserCoins();

        if (Cu >= Coins) {

            myRef.child(uid).child("coinsandroid").setValue(Cu - Coins);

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
     * Listen For Coins Changes And Store Them Locally
     */
    private void GetCoins() {

        myRef.child(uid).child("coinsandroid").addValueEventListener(new ValueEventListener() {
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
