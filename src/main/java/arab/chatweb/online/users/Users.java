/*
 * Keeps the signed-in user's profile and flags in one private SharedPreferences file, with a
 * getter, a setter and usually a clearing method per key. Getters return the stored value, or a
 * default of false, 0 or null when the key is absent. Setters write with apply, so a new value is
 * visible in memory at once while the disk write happens in the background. Any number of
 * instances can exist, since each opens the same file by name.
 */
package arab.chatweb.online.users;

import android.content.Context;
import android.content.SharedPreferences;

public class Users {
    private Context context;
    /**
     * Handle to the file named USERSCHATARAB; every method reads or edits it.
     */
    private SharedPreferences pref_users;

    public Users(Context context) {
        this.context = context;
        pref_users = context.getSharedPreferences("USERSCHATARAB", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when no coin count has been stored.
     */
    public int GetUserCoins() {
        return pref_users.getInt("user_coins", 0);
    }

    /**
     * Boolean getters here default to false, so a flag never written and one reset by its Remove
     * method read the same.
     */
    public Boolean GetUserVIP() {
        return pref_users.getBoolean("user_vip", false);
    }

    public Boolean GetUserTelephone() {
        return pref_users.getBoolean("user_telephone", false);
    }

    public Boolean GetUserFinger() {
        return pref_users.getBoolean("user_finger", false);
    }

    public String GetUserLatitude() {
        // String getters default to null, so callers must handle a missing value, such as latitude
        // before any location is saved.
        return pref_users.getString("user_latitude", null);
    }

    public String GetUserLongitude() {
        return pref_users.getString("user_longitude", null);
    }

    public String GetUserName() {
        return pref_users.getString("user_name", null);
    }

    public String GetUserID() {
        return pref_users.getString("user_id", null);
    }

    public String GetUserEmail() {
        return pref_users.getString("user_email", null);
    }

    public String GetUserPass() {
        return pref_users.getString("user_pass", null);
    }

    public String GetUserPhoto() {
        return pref_users.getString("user_pic", null);
    }

    public String GetUserCountry() {
        return pref_users.getString("user_country_code", null);
    }

    public String GetUserGender() {
        return pref_users.getString("user_gender", null);
    }

    public String GetUserAbout() {
        return pref_users.getString("user_aboutUser", null);
    }

    public String GetUserBirthday() {
        return pref_users.getString("user_birthday_year", null);
    }

    public Boolean GetUserReport() {
        return pref_users.getBoolean("user_report", false);
    }

    public String GetUserFirebase() {
        return pref_users.getString("firebase_id", null);
    }

    public String GetUserOnesignal() {
        return pref_users.getString("onesignal", null);
    }

    public void AddUserVIP(Boolean value) {
        pref_users.edit().putBoolean("user_vip", value).apply();
    }

    public void AddUserTelephone(Boolean value) {
        pref_users.edit().putBoolean("user_telephone", value).apply();
    }

    /**
     * Replaces the stored count with value rather than adding to it: a stored 10 and a value of 5
     * leaves 5.
     */
    public void AddUserCoins(int value) {
        pref_users.edit().putInt("user_coins", value).apply();
    }

    public void AddUserFinger(Boolean value) {
        pref_users.edit().putBoolean("user_finger", value).apply();
    }

    public void AddUserReport(Boolean value) {
        pref_users.edit().putBoolean("user_report", value).apply();
    }

    public void AddUserLatitude(String value) {
        pref_users.edit().putString("user_latitude", value).apply();
    }

    public void AddUserLongitude(String value) {
        pref_users.edit().putString("user_longitude", value).apply();
    }

    public void AddUserEmail(String value) {
        pref_users.edit().putString("user_email", value).apply();
    }

    // The password is not kept in the file (nothing reads it back); an older stored copy is removed.
    public void AddUserPass(String value) {
        pref_users.edit().remove("user_pass").apply();
    }

    public void AddUserName(String value) {
        pref_users.edit().putString("user_name", value).apply();
    }

    public void AddUserID(String value) {
        pref_users.edit().putString("user_id", value).apply();
    }

    public void AddUserPhoto(String value) {
        pref_users.edit().putString("user_pic", value).apply();
    }

    public void AddUserCountry(String value) {
        pref_users.edit().putString("user_country_code", value).apply();
    }

    public void AddUserGender(String value) {
        pref_users.edit().putString("user_gender", value).apply();
    }

    public void AddUserAbout(String value) {
        pref_users.edit().putString("user_aboutUser", value).apply();
    }

    public void AddUserBirthday(String value) {
        pref_users.edit().putString("user_birthday_year", value).apply();
    }

    public void AddUserFirebase(String value) {
        pref_users.edit().putString("firebase_id", value).apply();
    }

    public void AddUserOnesignal(String value) {
        pref_users.edit().putString("onesignal", value).apply();
    }

    /**
     * Remove methods for flags store false instead of deleting the key; either way the getter
     * reports false.
     */
    void RemoveUserVIP() {
        pref_users.edit().putBoolean("user_vip", false).apply();
    }

    void RemoveUserReport() {
        pref_users.edit().putBoolean("user_report", false).apply();
    }

    /**
     * In SharedPreferences, putting null for a string key removes the key, so GetUserEmail goes
     * back to returning null.
     */
    void RemoveUserEmail() {
        pref_users.edit().putString("user_email", null).apply();
    }

    /**
     * Ends with the key removed, just as AddUserPass does.
     */
    void RemoveUserPass() {
        pref_users.edit().putString("user_pass", null).apply();
    }

    void RemoveUserName() {
        pref_users.edit().putString("user_name", null).apply();
    }

    void RemoveUserID() {
        pref_users.edit().putString("user_id", null).apply();
    }

    void RemoveUserPhoto() {
        pref_users.edit().putString("user_pic", null).apply();
    }

    void RemoveUserCountry() {
        pref_users.edit().putString("user_country_code", null).apply();
    }

    void RemoveUserGender() {
        pref_users.edit().putString("user_gender", null).apply();
    }

    void RemoveUserAbout() {
        pref_users.edit().putString("user_aboutUser", null).apply();
    }

    void RemoveUserBirthday() {
        pref_users.edit().putString("user_birthday_year", null).apply();
    }

    void RemoveUserFirebase() {
        pref_users.edit().putString("firebase_id", null).apply();
    }

    void RemoveUserOnesignal() {
        pref_users.edit().putString("onesignal", null).apply();
    }

    void RemoveUserLatitude() {
        pref_users.edit().putString("user_latitude", null).apply();
    }

    void RemoveUserLongitude() {
        pref_users.edit().putString("user_longitude", null).apply();
    }

    /**
     * Deletes every key in this file, including coins and flags, so all getters fall back to their
     * defaults. Other preference files are untouched.
     */
    public void cleardata() {
        pref_users.edit().clear().apply();
    }
}
