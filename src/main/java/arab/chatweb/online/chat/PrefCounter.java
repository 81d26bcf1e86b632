/*
 * Keeps named integer counters in a private SharedPreferences file that can be read, incremented
 * and reset by key.
 */
package arab.chatweb.online.chat;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefCounter {
    private SharedPreferences prefs;


    // constructor with customised name
    public PrefCounter( Context context, String prefsName ) {

        prefs = context.getSharedPreferences( prefsName, Context.MODE_PRIVATE );

    }

    int getCount( String key ){

        int count = prefs.getInt( key, 0 );

        return count;

    }


    // add counter
    public void increment( String key ) {

        // A missing key reads as 0 and is written as 1. Each write uses apply, which saves in the
        // background, so a later getCount on this object sees the new value.
        int count = prefs.getInt(key, 0);

        // not stored yet: start at 1
        if( !prefs.contains( key )) {

            prefs.edit().putInt( key, 1 ).apply();

        }else{ // exist add one to counter

            prefs.edit().putInt(key, count + 1).apply();

        }

    }



    void reset( String key ) {

        prefs.edit().putInt( key, 0 ).apply();
    }
}
