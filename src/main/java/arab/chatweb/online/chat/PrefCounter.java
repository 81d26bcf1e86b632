package arab.chatweb.online.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Integer counters kept in a named SharedPreferences file. Counters are written asynchronously
 * with apply().
 */
public class PrefCounter {
    private SharedPreferences prefs;


    // constructor with customised name
    public PrefCounter( Context context, String PREF_DIR ) {

        prefs = context.getSharedPreferences( PREF_DIR, Context.MODE_PRIVATE );

    }

    /**
     * A key that was never stored reads as 0.
     */
    int getCount( String PREF_COUNT_KEY ){

        int count = prefs.getInt( PREF_COUNT_KEY, 0 );

        return count;

    }


    // add counter
    public void increment( String PREF_COUNT_KEY ) {

        // The contains check below gives the same result as count + 1, because a missing key reads
        // as 0.
        int count = prefs.getInt(PREF_COUNT_KEY, 0);

        // not stored yet: start at 1
        if( !prefs.contains( PREF_COUNT_KEY )) {

            prefs.edit().putInt( PREF_COUNT_KEY, 1 ).apply();

        }else{ // exist add one to counter

            prefs.edit().putInt(PREF_COUNT_KEY, count + 1).apply();

        }

    }



    void reset( String PREF_COUNT_KEY ) {

        // Stores 0 instead of removing the key, so contains stays true afterwards.
        prefs.edit().putInt( PREF_COUNT_KEY, 0 ).apply();
    }
}
