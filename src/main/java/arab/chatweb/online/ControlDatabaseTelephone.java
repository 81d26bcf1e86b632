package arab.chatweb.online;

import android.content.Context;

import arab.chatweb.online.users.Users;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Control Telephone User
 * <p>
 * First Get And AddTelephone
 */

public class ControlDatabaseTelephone {


    // Variable Firebase
    private FirebaseDatabase database;
    private DatabaseReference myRef;

    private android.content.Context context;
    private String uid;

    // Get User Login
    FirebaseUser user;

    // Class Set Global Variable
    private Users setData;


    public ControlDatabaseTelephone(Context _context, FirebaseUser _user) {
        // Variable context
        context = _context;

        // Init Database
        database = FirebaseDatabase.getInstance();
        // Init Refernce Table User
        myRef = database.getReference("users");
        user = _user;
        // Init Class Global Variable
        setData = new Users(context);

        if (user != null) {
            uid = user.getUid();
        }
    }


    /**
     * Data Stored in database Save uid and add telephone
     */
    public void AddUserTelephone(Boolean TrueOfFalse) {
        myRef.child(uid).child("telephoneandroid").setValue(TrueOfFalse);

    }

    public Boolean GetMeIfUserHasTelephone() {

        GetTrueOFalse();

        return setData.GetUserTelephone();
    }


    /**
     * Read True Or False Once (a one-time read: no listener is left behind)
     * Check If User Has Telephone Number
     */
    private void GetTrueOFalse() {

        myRef.child(uid).child("telephoneandroid").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Boolean Response = false;

                if (dataSnapshot.exists()) {

                    Response = dataSnapshot.getValue(boolean.class);

                }

                // Update telephone
                setData.AddUserTelephone(Response);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
}
