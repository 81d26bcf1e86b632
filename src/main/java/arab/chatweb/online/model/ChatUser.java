/*
 * A plain holder for one row of a member's chat list: code fills it field by field through the
 * setters and reads it back through getters, with no checks or conversions in between. The
 * list-facing getters are aliases: getName, getLastMessage, getTime, getImage and getUnreadCount
 * return userName, message, sentDate, photo and index. Every field stays null, or 0 for index,
 * until its setter runs.
 */
package arab.chatweb.online.model;

/**
 * A member the admin sees in another member's chat list (getAllUserMessages): who, the last
 * message, when it was sent, and the unread count the list keeps as its index.
 */
public class ChatUser {

    private String userId;
    private String userName;
    private String message;
    private String oneSignalId;
    private String gender;
    private String age;
    private String about;
    private String countryCode;
    private String firebaseId;
    private String carrier;
    private String sentDate;
    private String photo;
    /**
     * VIP status is kept as a String, and isVip returns it exactly as it was stored, so callers
     * compare text rather than test a boolean.
     */
    private String vip;
    /**
     * Set through setIndex and read back only through getUnreadCount.
     */
    private int index;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * No getter carries this field's own name; getLastMessage returns it.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getOneSignalId() {
        return oneSignalId;
    }

    public void setOneSignalId(String oneSignalId) {
        this.oneSignalId = oneSignalId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    /**
     * Read back through getTime, since no getSentDate exists.
     */
    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String isVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUnreadCount() {
        return index;
    }

    /**
     * Returns the same value as getUserName.
     */
    public String getName() {
        return userName;
    }

    public String getLastMessage() {
        return message;
    }

    public String getTime() {
        return sentDate;
    }

    public String getImage() {
        return photo;
    }
}
