/*
 * Tests the screens the profile hub (ProfileArea) opens under Robolectric, for a member who exists
 * both in Firebase Auth and on the backend server and whose log-in is saved in UserPrefs. loggedIn
 * prepares that state before each test, and openFromProfile presses a hub button, checks which
 * activity the resulting intent names, and starts that activity from it. Network answers arrive
 * off the main thread, so every step that waits on them goes through await, which runs the main
 * looper until the condition holds or fails with a timeout. Outcomes are read back from three
 * places: the backend's user record, the member's Firestore document through userDoc, and the text
 * of the latest alert.
 */
package arab.chatweb.online.users;

import static arab.chatweb.online.users.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import app.login.UserPrefs;
import arab.chatweb.online.CoinsArea;
import arab.chatweb.online.R;
import backend.BackendServer;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

/** The screens the profile hub opens, each with the member logged in as LoginActivity leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSelfSetMatrix.class)
public class OwnProfileScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Prefs over the test application; the tests set them before a screen starts and read them
     * afterwards to see what a screen saved.
     */
    private final UserPrefs prefs = new UserPrefs(app);
    private BackendServer backend;
    private String uid;

    @Before
    public void loggedIn() throws Exception {
        // Resets Firebase Auth, Firestore and Storage and clears the backend, so no member or file
        // from an earlier test remains.
        backend = AccountTestSupport.backend();
        // Creates the Firebase account with password "secret1", which
        // passwordChangeNeedsTheOldPassword relies on, and returns its uid after signing out.
        uid = AccountTestSupport.member(backend, "sami@chat.example", "secret1");
        // These values match the backend record member() wrote (user_id u1, nickname Sami, SA,
        // 1990, about "hi"), so the screens open with the same data the server holds.
        prefs.setUserEmail("sami@chat.example");
        prefs.setUserName("Sami");
        prefs.setUserId("u1");
        prefs.setFirebaseId(uid);
        prefs.setUserGender("m");
        prefs.setCountryCode("SA");
        prefs.setBirthdayYear("1990");
        prefs.setAboutUser("hi");
    }

    /** Presses a profile hub button and starts the screen it opens. */
    private <T extends Activity> T openFromProfile(int button, Class<T> screen) {
        ProfileArea profile = Robolectric.buildActivity(ProfileArea.class).setup().get();
        profile.findViewById(button).performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        // Checks that the button really leads to the expected screen; without it buildActivity
        // would start that class from any intent.
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    private Map<String, Object> userDoc() throws Exception {
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("users").document(uid).get();
        // The read completes later, and getResult is only valid once the task is complete.
        await(read::isComplete);
        return read.getResult().getData();
    }

    private static String lastMessage() {
        // Throws if no alert has been shown yet; the tests compare this text with the exact
        // message a screen displays.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void editedProfileWithNewPhotoReachesTheServer() throws Exception {
        // Gives the document fields the edit screen does not own, so the end of the test can check
        // that saving leaves them in place.
        Task<?> coins = FirebaseFirestore.getInstance().collection("users").document(uid).update("coins", 35, "reports", "4");
        await(coins::isComplete);
        EditUserProfile a = openFromProfile(R.id.edit_profile_button, EditUserProfile.class);
        // photo: gallery -> picker -> crop -> upload
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        a.showImageSourceDialog();
        // Item 1 of the image source dialog is the gallery; item 0 is the camera (see
        // assertCameraAskedAgain).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AccountTestSupport.pickAndCrop(a);
        // photoPath becomes an http URL only after the cropped picture has been uploaded.
        await(() -> a.photoPath.startsWith("http"));

        a.nameInput.setText("Samir");
        a.saveButton.performClick();
        // The name reaches prefs only after the save answer, so this wait also covers the backend
        // update checked next.
        await(() -> "Samir".equals(prefs.getUserName()));
        assertEquals("Samir", backend.user("u1").get("nickname"));
        assertEquals(a.photoPath, backend.user("u1").get("photo"));
        // The picture pref is filled separately from the name, so it gets its own wait.
        await(() -> prefs.getUserPic() != null);
        assertEquals("Samir", userDoc().get("nickname"));
        // the edit keeps the rest of the member's document: the reports stay, the coins still show
        assertEquals("4", userDoc().get("reports"));
        CoinsArea wallet = Robolectric.buildActivity(CoinsArea.class).setup().get();
        await(() -> "35".equals(((TextView) wallet.findViewById(R.id.coins_view)).getText().toString()));
    }

    @Test
    public void aDeniedCameraIsAskedForAgainAfterTheRationale() throws Exception {
        // With the rationale flag set, a denial leads to the explanation dialog instead of ending
        // the flow.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        EditUserProfile edit = Robolectric.buildActivity(EditUserProfile.class).setup().get();
        edit.showImageSourceDialog();
        // Both screens offer the same image source dialog, so the same check runs on each.
        assertCameraAskedAgain(edit);
        AddMorePics pics = Robolectric.buildActivity(AddMorePics.class).setup().get();
        pics.showImageSourceDialog();
        assertCameraAskedAgain(pics);
    }

    /** Taps the camera item, denies the camera and accepts the rationale: the camera is asked for again. */
    private static void assertCameraAskedAgain(Activity a) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.PermissionsRequest first = shadowOf(a).getLastRequestedPermission();
        // Feeds a denial back with the original request code, as the system would.
        a.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the request that the rationale button queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(a).getLastRequestedPermission();
        // A new request object proves a second request was made, rather than the first one still
        // being the last.
        assertNotSame(first, again);
        assertEquals(Manifest.permission.CAMERA, again.requestedPermissions[0]);
    }

    @Test
    public void nameAgainstTheRulesIsRefused() throws Exception {
        EditUserProfile a = openFromProfile(R.id.edit_profile_button, EditUserProfile.class);
        // The digit and the exclamation mark make the name break the rules.
        a.nameInput.setText("S4m!");
        a.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastMessage().startsWith("الإسم الذي أدخلته"));
        // A refused name never reaches the server.
        assertEquals("Sami", backend.user("u1").get("nickname"));
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        ChangeUserPassword a = openFromProfile(R.id.change_password_button, ChangeUserPassword.class);
        a.oldPasswordField.setText("wrong12");
        a.newPasswordField.setText("secret2");
        a.submitButton.performClick();
        // The button is enabled again only when the attempt has finished, so this waits for the
        // answer before the message is read.
        await(a.submitButton::isEnabled);
        assertEquals("كلمة المرور القديمة غير صحيحة", lastMessage());

        a.oldPasswordField.setText("secret1");
        a.submitButton.performClick();
        // the network goes down once the old password is checked: the change can be sent again
        new Handler(Looper.getMainLooper()).post(() -> FirebaseAuth.offline = true);
        await(a.submitButton::isEnabled);
        assertEquals("لم يتم تغيير كلمة المرور، حاول مجددا", lastMessage());
        // The fields still hold the right values, so the next click repeats the same change with
        // the network back.
        FirebaseAuth.offline = false;
        a.submitButton.performClick();
        // userDoc can throw while the write is still pending, so an exception counts as not yet.
        await(() -> { try { return userDoc().get("telepwd2") != null; } catch (Exception e) { return false; } });
        // the member's document keeps a salted PBKDF2 hash of the new password, not the password
        String[] stored = ((String) userDoc().get("telepwd2")).split("\\$");
        assertEquals("pbkdf2_sha1", stored[0]);
        // Recomputes PBKDF2-HMAC-SHA1 of "secret2" with the stored salt and iterations; 160 bits
        // is 20 bytes, the size of a SHA-1 output.
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec("secret2".toCharArray(),
                Base64.decode(stored[2], Base64.NO_WRAP), Integer.parseInt(stored[1]), 160)).getEncoded();
        assertEquals(stored[3], Base64.encodeToString(hash, Base64.NO_WRAP));
        assertNull(prefs.getUserPass());
        FirebaseAuth.getInstance().signOut();
        // Signing in with the new password shows that the Auth account itself was changed, not
        // only the document.
        Task<?> again = FirebaseAuth.getInstance().signInWithEmailAndPassword("sami@chat.example", "secret2");
        await(again::isComplete);
        assertTrue(again.isSuccessful());
    }

    @Test
    public void telephoneIsValidatedWithTheSmsCode() throws Exception {
        StartValidateTelephone a = openFromProfile(R.id.add_phone_button, StartValidateTelephone.class);
        a.countrySpinner.setSelection(0);
        // With country 0 the number is stored as +966512345678: the leading 0 is dropped and the
        // dialing code is prepended.
        a.phoneField.setText("0512345678");
        a.submitButton.performClick();
        await(() -> a.codeSent);
        // Chooses a code that is sure to differ from the one sent: 111111 if the sent code is
        // 000000, otherwise 000000.
        a.codeField.setText("000000".equals(PhoneAuthProvider.lastSmsCode()) ? "111111" : "000000");
        a.submitButton.performClick();
        await(a.submitButton::isEnabled);
        assertEquals("رقم التاكيد ليس مطابق للذي تم ارساله لك، افحص مجددا", lastMessage());
        // The right code while offline must give the network message, not the wrong-code message.
        FirebaseAuth.offline = true;
        a.codeField.setText(PhoneAuthProvider.lastSmsCode());
        a.submitButton.performClick();
        await(a.submitButton::isEnabled);
        assertEquals("هناك مشكلة الشبكة ، حاول مجددا لاحقاً", lastMessage());
        FirebaseAuth.offline = false;

        a.codeField.setText(PhoneAuthProvider.lastSmsCode());
        a.submitButton.performClick();
        // The prefs report the telephone as validated only after both the backend and Firestore
        // have been told.
        await(prefs::getUserTelephone);
        assertEquals("+966512345678", backend.user("u1").get("phone"));
        assertEquals("+966512345678", userDoc().get("telephone"));
    }

    @Test
    public void moreDataIsSavedAndShownAgain() throws Exception {
        AddMoreData a = openFromProfile(R.id.add_data_button, AddMoreData.class);
        a.weightSpinner.setSelection(3);
        a.lookingForButton.performClick();
        // Checks item 1 of the looking-for list and confirms it, so the saved value should be "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // opened again, the dialog starts from the confirmed choice
        a.lookingForButton.performClick();
        assertTrue(a.lookingForSelections[1]);
        // Closes the reopened dialog without any change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        a.languagesButton.performClick();
        // Picking items 0 and 2 is saved as the comma-joined indices "0,2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.submitButton.performClick();
        // Waits for the progress dialog to close before tapping OK on the confirmation that closes
        // the screen.
        await(() -> !a.progressDialog.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // Reads the saved extra data straight from the backend as JSON text; each assertion prints
        // that text if it fails.
        String extra = backend.call("fetchUserExtraInfo", "user_id", "u1");
        assertTrue(extra, extra.contains("\"languages\":\"0,2\""));
        assertTrue(extra, extra.contains("\"looking_for\":\"1\""));

        AddMoreData again = Robolectric.buildActivity(AddMoreData.class).setup().get();
        // A new screen loads its values from the server, so the spinner reaches position 3 only
        // after the answer arrives.
        await(() -> again.weightSpinner.getSelectedItemPosition() == 3);
        assertEquals("0,2", again.languages);
    }

    @Test
    public void aServerThatCannotBeReachedLeavesNoScreenStuck() throws Exception {
        StartValidateTelephone phone = Robolectric.buildActivity(StartValidateTelephone.class).setup().get();
        phone.countrySpinner.setSelection(0);
        phone.phoneField.setText("0512345678");
        // Stopping the backend before the click makes the request fail.
        backend.stop();
        phone.submitButton.performClick();
        await(phone.submitButton::isEnabled);
        // A failed request must hide the progress dialog as well as re-enable the button.
        assertFalse(phone.progressDialog.isShowing());

        // extra data that could not be loaded is not sent back blank: the member is told, the screen closes
        AddMoreData more = Robolectric.buildActivity(AddMoreData.class).setup().get();
        // Loading fails with the backend stopped, and the screen shows an alert; its OK closes the
        // screen.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(more.isFinishing());
    }

    @Test
    public void aPickedPictureIsNotRecycledWhenThePicturesScreenCloses() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Keeps the controller so the test can drive the screen through pause, stop and destroy.
        ActivityController<AddMorePics> screen = Robolectric.buildActivity(AddMorePics.class).setup();
        AddMorePics a = screen.get();
        a.image1.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AccountTestSupport.pickAndCrop(a);
        await(() -> a.bitmap != null);
        Bitmap picked = a.bitmap; // Glide's
        // Destroying the screen must not recycle a bitmap the screen does not own.
        screen.pause().stop().destroy();
        assertFalse(picked.isRecycled());
    }

    @Test
    public void deletingAPictureEmptiesItsSlot() throws Exception {
        backend.call("updateUserInfo", "user_id", "u1", "photo_path", "sami.jpg");
        prefs.setUserPic("sami.jpg");
        // Puts a file in each of the two slots, so both slots load as filled.
        for (String slot : new String[]{"/image1", "/image2"}) {
            Task<?> put = FirebaseStorage.getInstance().getReference().child(uid + slot).putBytes(new byte[]{1, 2, 3});
            await(put::isComplete);
        }
        // Kept so the test can check after the deletion that the stored file is gone.
        StorageReference pic = FirebaseStorage.getInstance().getReference().child(uid + "/image2");
        AddMorePics a = openFromProfile(R.id.add_photos_button, AddMorePics.class);
        // The slot 2 control appears once that slot's picture has loaded.
        await(() -> a.edit_settings2.getVisibility() == View.VISIBLE);
        // slot 1 loaded resends the profile with no new photo: the profile photo stays
        await(() -> !backend.user("u1").get("device").isEmpty());
        assertEquals("sami.jpg", backend.user("u1").get("photo"));

        a.edit_settings2.performClick();
        // Confirms the deletion in the dialog the control opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> a.edit_settings2.getVisibility() == View.INVISIBLE);
        Task<?> gone = pic.getDownloadUrl();
        await(gone::isComplete);
        // Asking for a download URL fails once the file has been deleted from storage.
        assertFalse(gone.isSuccessful());
    }
}
