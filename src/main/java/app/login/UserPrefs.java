/*
 * Wraps the private SharedPreferences file USERSCHATARAB with getters and setters for stored user
 * fields. Every setter writes through apply(), which updates memory at once and disk in the
 * background, so a getter called right after sees the new value. String getters return null for a
 * missing key; boolean getters return false and int getters return 0.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {
    /**
     * Android hands back the same preferences object for the same file name, so writes made
     * through one UserPrefs are visible to every other instance.
     */
    private SharedPreferences prefs;
    private Context context;

    public UserPrefs(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app.
        this.prefs = context.getSharedPreferences("USERSCHATARAB", Context.MODE_PRIVATE);
    }

    public String getUserEmail() {
        return prefs.getString("user_email", null);
    }

    /**
     * Defaults to false, so fingerprint login stays off until setFingerprintEnabled stores true.
     */
    public Boolean isFingerprintEnabled() {
        return prefs.getBoolean("user_finger", false);
    }

    public String getFirebaseId() {
        return prefs.getString("firebase_id", null);
    }

    public String getUserGender() {
        return prefs.getString("user_gender", null);
    }

    public String getUserId() {
        return prefs.getString("user_id", null);
    }

    public String getUserLatitude() {
        return prefs.getString("user_latitude", null);
    }

    public String getUserLongitude() {
        return prefs.getString("user_longitude", null);
    }

    public String getUserName() {
        return prefs.getString("user_name", null);
    }

    public String getOneSignalId() {
        return prefs.getString("onesignal", null);
    }

    /**
     * The password is not kept on the device: setUserPass removes this key, so this returns null.
     */
    public String getUserPass() {
        return prefs.getString("user_pass", null);
    }

    public String getUserPic() {
        return prefs.getString("user_pic", null);
    }

    public Boolean getUserReport() {
        return prefs.getBoolean("user_report", false);
    }

    public Boolean getUserTelephone() {
        return prefs.getBoolean("user_telephone", false);
    }

    public String getUserToken() {
        return prefs.getString("user_token", null);
    }

    public Boolean getUserVip() {
        return prefs.getBoolean("user_vip", false);
    }

    /**
     * Removes every key, including identity, coins and flags. Afterwards getUserName returns null,
     * which makes FingerprintAuthCallback open WelcomeUsers on success.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
    }

    /**
     * A null argument throws NullPointerException, because the Boolean is unboxed for putBoolean;
     * the same holds for every Boolean setter here.
     */
    public void setDontCheckVip(Boolean type) {
        this.prefs.edit().putBoolean("user_dont_check_vip", type).apply();
    }

    public void setShowMyProfile(Boolean show) {
        this.prefs.edit().putBoolean("show_my_profile", show).apply();
    }

    public void setAboutUser(String about) {
        prefs.edit().putString("user_aboutUser", about).apply();
    }

    public void setBirthdayYear(String year) {
        prefs.edit().putString("user_birthday_year", year).apply();
    }

    /**
     * Read back by getCoinsFirestore, which cannot tell a stored 0 from a never-set value.
     */
    public void setCoinsFirestore(int coins) {
        prefs.edit().putInt("user_coins_firestore", coins).apply();
    }


    public void setCountryCode(String code) {
        prefs.edit().putString("user_country_code", code).apply();
    }


    public void setUserEmail(String email) {
        prefs.edit().putString("user_email", email).apply();
    }

    public void setFingerprintEnabled(Boolean enabled) {
        this.prefs.edit().putBoolean("user_finger", enabled).apply();
    }

    public void setFirebaseId(String id) {
        prefs.edit().putString("firebase_id", id).apply();
    }

    public void setUserGender(String gender) {
        prefs.edit().putString("user_gender", gender).apply();
    }

    public void setUserId(String id) {
        prefs.edit().putString("user_id", id).apply();
    }

    /**
     * Stored as text with no numeric check, so any string is kept and returned unchanged; the same
     * applies to longitude.
     */
    public void setUserLatitude(String latitude) {
        prefs.edit().putString("user_latitude", latitude).apply();
    }

    public void setUserLongitude(String longitude) {
        prefs.edit().putString("user_longitude", longitude).apply();
    }

    /**
     * Writes the key that FingerprintAuthCallback.hasSavedUser checks. Passing null to putString
     * removes the key, so that check then fails.
     */
    public void setUserName(String name) {
        prefs.edit().putString("user_name", name).apply();
    }

    public void setOneSignalId(String id) {
        prefs.edit().putString("onesignal", id).apply();
    }

    /**
     * Keeps no password: nothing reads it back (log-in goes through Firebase Auth), so the account
     * password is not written to this file; a copy stored by an older version is removed.
     */
    public void setUserPass(String pass) {
        prefs.edit().remove("user_pass").apply();
    }

    public void setUserPassNew(String pass) {
        prefs.edit().putString("user_pass_new", pass).apply();
    }

    public void setUserPic(String image) {
        prefs.edit().putString("user_pic", image).apply();
    }

    public void setUserReport(Boolean report) {
        this.prefs.edit().putBoolean("user_report", report).apply();
    }

    public void setUserTelephone(Boolean status) {
        this.prefs.edit().putBoolean("user_telephone", status).apply();
    }

    public void setUserVip(Boolean vip) {
        this.prefs.edit().putBoolean("user_vip", vip).apply();
    }


    public Boolean getShowMyProfile() {
        // Defaults to false until setShowMyProfile stores a value.
        return prefs.getBoolean("show_my_profile", false);
    }


    public String getAboutUser() {
        return prefs.getString("user_aboutUser", null);
    }


    public String getBirthdayYear() {
        return prefs.getString("user_birthday_year", null);
    }


    /**
     * Returns 0 when no coin count was ever stored.
     */
    public int getCoinsFirestore() {
        return prefs.getInt("user_coins_firestore", 0);
    }


    public String getCountryCode() {
        return prefs.getString("user_country_code", null);
    }

}
