/*
 * Reads and writes the default SharedPreferences: checking whether a key exists, removing a key,
 * and storing a string list as one JSON array string.
 */
package app.userlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class PreferenceStore {
    /**
     * Scans every stored entry for an exact, case-sensitive key match, so a key counts as present
     * whatever type of value it holds.
     */
    public Boolean hasPreference(Context context, String key){

        ArrayList<String> values = new ArrayList();
        ArrayList<String> keys = new ArrayList();

        Map<String, ?> map = PreferenceManager.getDefaultSharedPreferences(context).getAll();

        for (Map.Entry<String,?> entry : map.entrySet()){
            if(entry.getKey().equals(key)){
                return true;
            }
        }
        return false;
    }
    /**
     * Removes the key from the default preferences, so hasPreference is false for it again.
     */
    public void removePreference(Context context, String key){
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
    /**
     * Stores the list as JSON array text, e.g. a and b become ["a","b"] and an empty list becomes
     * "[]", which still makes hasPreference true. apply writes to disk asynchronously and replaces
     * any earlier value under key.
     */
    public void saveStringList(Context context, String key, ArrayList<String> values){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        JSONArray array = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            array.put(values.get(i));
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, array.toString());
        editor.apply();
    }

}
