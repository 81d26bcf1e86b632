/*
 * Lets an admin delete a member's pictures kept in Firebase Storage as image1 to image3 under the
 * member's Firebase id, packing the rest toward the first slot. onCreate checks with the server
 * that the stored account is an admin, closing the screen if not, and shows the pictures. After a
 * confirmed tap, deleteSelectedImage removes the chosen file and calls pickNextPendingSlot, which
 * may have uploadBitmap copy a later picture into the gap; the upload's success deletes the source
 * through deleteSelectedImage again. Placeholder visibility records which slots are filled, and
 * canExit blocks the Up button while this chain runs.
 */
package arab.chatweb.online.admin;

import app.userlist.DeviceInfo;
import app.userlist.ImageCacheManager;
import app.userlist.JsonPostRequest;
import app.login.UserPrefs;

import arab.chatweb.online.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.StorageReference;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserPics extends AppCompatActivity {

    /**
     * Built in onCreate from two string resources; loadUserInfo posts to it.
     */
    String userInfoUrl;
    ImageView mainImage, slot1Placeholder, slot2Placeholder, slot3Placeholder
            , slot1Image, slot2Image, slot3Image;
    /**
     * Number of slots loadImagesFromStorage fetches; the slot handling elsewhere is written out
     * for slots 1 to 3 only.
     */
    final int imageCount = 3;

    /**
     * userFirebaseId names the member's storage folder and comes from the intent along with the
     * VIP flag and main picture URL; appVersion is sent with the admin check.
     */
    String userFirebaseId, userVip, userPicUrl, appVersion = null;

    /**
     * selectedSlot is the slot (1 to 3) to delete and picks the file name in generateImageName;
     * pendingSlot encodes a move: 1 is slot 3 to slot 1, 2 is slot 2 to slot 1, 3 is slot 3 to
     * slot 2.
     */
    int selectedSlot = 0, pendingSlot = 0;

    /**
     * False while a delete or move is in flight, so onOptionsItemSelected ignores Up; the system
     * back button is not gated by it.
     */
    Boolean canExit = true;


    /**
     * Last bitmap captured from a slot view by uploadBitmap.
     */
    Bitmap newBitmap;
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the pixels of the last captured bitmap; nothing is held if no move ever ran.
        if (newBitmap != null)
            newBitmap.recycle();

    }

    // SHOW DIALOG ---------------------

    static void openDeleteDialog(final EditUserPics parent) {
        // Static entry point used by the slot click listeners; it only forwards to the instance
        // dialog.
        parent.showDeleteDialog();
    }

    private void showDeleteDialog() {

        // Non-cancelable confirmation asking whether to delete this picture; only the yes button
        // starts a deletion, and it relies on selectedSlot having been set by the tapped slot's
        // listener.
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("حذف صورة !")
                .setCancelable(false)
                .setMessage("هل انت متاكد بانك تود حذف هذه الصورة ؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the asynchronous delete so Up cannot close the screen midway;
                        // the delete failure handler and the end of the move chain set it back.
                        canExit = false;
                        deleteSelectedImage();

                    }
                }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).show();
    }


    public void loadUserInfo() {

        // Admin gate: posts cmd=fetchUserInfo with the app version and the email stored in
        // UserPrefs, then reads user_info.isAdmin from the JSON reply.
        JsonPostRequest jsonPostRequest = new JsonPostRequest(
                Request.Method.POST, userInfoUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        handleResponse(response);

                    }

                    public void handleResponse(NetworkResponse response) {

                        String jsonString = new String(response.data);

                        try {

                            JSONObject obj = new JSONObject(jsonString);
                            JSONObject jsonObject = obj.getJSONObject("user_info");

                            String adminYesNo = jsonObject.getString("isAdmin");

                            // Only the exact strings "false" and "0" close the screen; other
                            // values such as "true" or "1" keep it open, and a missing field
                            // throws JSONException, which only shows a toast.
                            if (adminYesNo.equals("false") || adminYesNo.equals("0")) {

                                finish();

                            }


                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),
                                    "Json parse error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The message is only logged, never shown; it stays "Unknown error" for other
                // failure types without a response and for status codes other than 404, 401, 400
                // and 500.
                String message = "Unknown error";

                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        message = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        message = "Failed to connect server";
                    }
                } else {
                    // Error bodies are expected as JSON with status and message fields; if either
                    // is missing, the exception is printed and the generic message stays.
                    String result = new String(error.networkResponse.data);

                    try {

                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String serverMessage = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", serverMessage);

                        if (error.networkResponse.statusCode == 404) {
                            message = "Resource not found";
                        } else if (error.networkResponse.statusCode == 401) {
                            message = serverMessage + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            message = serverMessage + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            message = serverMessage + " Something is getting wrong";
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
                Log.i("Error", message);
                error.printStackTrace();
            }

        }) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();

                UserPrefs userPrefs = new UserPrefs(EditUserPics.this);


                params.put("cmd", "fetchUserInfo");
                params.put("app-version-android", appVersion);
                params.put("email", userPrefs.getUserEmail());


                return params;
            }

        };

        ImageCacheManager.getInstance(getBaseContext()).addRequest(jsonPostRequest);

    }


    public String generateImageName(){

        // Slots 1 to 3 map to the fixed storage names image1 to image3 that loadImagesFromStorage
        // reads; any other selectedSlot, such as 0, falls through to a random name.
        if (selectedSlot == 1){

            return "image1";

        } else if (selectedSlot == 2){

            return "image2";

        } else if (selectedSlot == 3){

            return "image3";

        } else {

            Random random = new Random();
            // nextInt(99) yields 0 to 98, so number is 1 to 99; e.g. 41 becomes 42 and a name like
            // chat42_ followed by a second-resolution timestamp and .jpg, which matches no slot
            // file.
            int number = random.nextInt(99) + 1;
            String prefix = "chat" + number;
            String suffix = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
            return prefix + "_" + suffix;

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_pics);

        userInfoUrl = getResources().getString(R.string.myhome2) + getResources().getString(R.string.user_api2);

        appVersion = new DeviceInfo(this).getAppVersion();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("تحرير صور عضو");

        loadUserInfo();

        Intent intent = getIntent();
        // Extras are read before loadImagesFromStorage, since its folder path is built from
        // userFirebaseId.
        userFirebaseId = intent.getStringExtra("getuserfirebase");
        userVip = intent.getStringExtra("getuservip");
        userPicUrl = intent.getStringExtra("getuserpic");

        // LETS LOAD IMAGES
        loadImagesFromStorage();

        // The slot views are assigned after the storage lookups start; the lookups' success
        // callbacks arrive later on the main thread, by which time these fields are set.
        mainImage = findViewById(R.id.ImageView70);

        slot1Image = findViewById(R.id.buttonimg1);
        slot2Image = findViewById(R.id.buttonimg2);
        slot3Image = findViewById(R.id.buttonimg3);

        slot1Placeholder = findViewById(R.id.imageplaceholder1);
        slot2Placeholder = findViewById(R.id.imageplaceholder2);
        slot3Placeholder = findViewById(R.id.imageplaceholder3);

        ImageView vip = findViewById(R.id.imgstatusvip);


        if (userPicUrl != null) {

            // Relative picture paths are prefixed with the myhome resource; values starting with
            // http are used as given.
            if (!userPicUrl.startsWith("http")) {
                userPicUrl = getResources().getString(R.string.myhome) + userPicUrl;
            }

            loadMainImage(userPicUrl);

        }

        if (userVip != null) {
            // The VIP badge is made visible only for the exact string "true"; null or anything
            // else leaves its layout visibility unchanged.
            if (userVip.equals("true")) {
                vip.setVisibility(ImageView.VISIBLE);
            }
        }


        slot1Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each slot listener stores its slot number before opening the dialog, which is
                // how deleteSelectedImage knows which file to remove.
                selectedSlot = 1;

                openDeleteDialog(EditUserPics.this);


            }
        });

        slot2Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedSlot = 2;

                openDeleteDialog(EditUserPics.this);


            }
        });

        slot3Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedSlot = 3;

                openDeleteDialog(EditUserPics.this);


            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // Up returns true even when canExit is false, so the press is consumed without leaving.
        if (itemId == android.R.id.home) {

            if (canExit) {
                finish();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    // MAIN IMAGE LOADER

    public void loadMainImage(String url) {

        // The same broken_image drawable serves as placeholder while loading and as fallback when
        // loading fails.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.broken_image);
        requestOptions.error(R.drawable.broken_image);

        Glide.with(this)
                .applyDefaultRequestOptions(requestOptions)
                .load(url)
                .into(mainImage);

        mainImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });
    }


    public void loadImagesFromStorage(){

        FirebaseStorage storage = FirebaseStorage.getInstance();

        final StorageReference userFolder = storage.getReferenceFromUrl("gs://storage-bucket.example/" + userFirebaseId);

        for (int x = 1; x <= imageCount; x++) {

            // Copy of the loop counter so the anonymous listener can capture it.
            final int slot = x;

            // Each slot's file is looked up by the name image1 to image3; a failed lookup, such as
            // for a missing file, is ignored and leaves that slot's view and placeholder as they
            // are.
            StorageReference imageReference = userFolder.child("image" + x);

            imageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {

                    if (slot == 1){
                        showSlotImage(uri.toString(), 1);
                    } else if (slot == 2){
                        showSlotImage(uri.toString(), 2);
                    } else if (slot == 3){
                        showSlotImage(uri.toString(), 3);
                    }


                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {

                }
            });

        }

    }


    public void showSlotImage(String uri, int slot){

        // Showing a picture also makes the slot's placeholder VISIBLE, which pickNextPendingSlot
        // later reads as the slot being filled; each slot has its own numbered fallback drawable.
        if (slot == 1){

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.broken_image_1);
            requestOptions.error(R.drawable.broken_image_1);

            Glide.with(this).applyDefaultRequestOptions(requestOptions).load(uri).into(slot1Image);

            slot1Placeholder.setVisibility(ImageView.VISIBLE);

        } else if (slot == 2){

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.broken_image_2);
            requestOptions.error(R.drawable.broken_image_2);

            Glide.with(this).applyDefaultRequestOptions(requestOptions).load(uri).into(slot2Image);

            slot2Placeholder.setVisibility(ImageView.VISIBLE);

        } else if (slot == 3){

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.broken_image_3);
            requestOptions.error(R.drawable.broken_image_3);

            Glide.with(this).applyDefaultRequestOptions(requestOptions).load(uri).into(slot3Image);

            slot3Placeholder.setVisibility(ImageView.VISIBLE);

        }


    }


    // Moves a later image down into the first emptied slot
    public void pickNextPendingSlot(){

        // Cleared first so Up stays blocked if a move starts; the branches that start none set it
        // back.
        canExit = false;

        // Slot 1 empty with slot 3 filled moves slot 3 to image1 even if slot 2 is filled; slot 1
        // empty with only slot 2 filled moves slot 2 to image1; slot 2 empty with slot 3 filled
        // moves slot 3 to image2; any other layout counts as packed.
        if (slot1Placeholder.getVisibility() == ImageView.INVISIBLE) {

            if (slot3Placeholder.getVisibility() == ImageView.VISIBLE) {

                // Example: deleting slot 1 with all three filled uploads slot 3's picture as
                // image1, then deletes image3, leaving slots 1 and 2 filled.
                pendingSlot = 1;
                uploadBitmap("image1");

            } else if (slot2Placeholder.getVisibility() == ImageView.VISIBLE) {

                pendingSlot = 2;
                uploadBitmap("image1");

            } else {

                canExit = true;

            }

        } else if (slot2Placeholder.getVisibility() == ImageView.INVISIBLE) {

            if (slot3Placeholder.getVisibility() == ImageView.VISIBLE) {

                pendingSlot = 3;
                uploadBitmap("image2");

            } else {

                canExit = true;

            }

        } else {

            canExit = true;

        }

    }


    public void deleteSelectedImage(){

        FirebaseStorage storage = FirebaseStorage.getInstance();

        StorageReference storageReference = storage.getReferenceFromUrl("gs://storage-bucket.example");

        // The name follows selectedSlot, so a delete issued from uploadBitmap removes the source
        // slot's file.
        String imageName = generateImageName();

        StorageReference gsReference = storageReference.child(userFirebaseId + "/" + imageName);

        gsReference.delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        // The slot shows its empty drawable and its placeholder turns INVISIBLE,
                        // marking the gap before pickNextPendingSlot looks for a picture to move.
                        if (selectedSlot == 1){
                            slot1Image.setImageResource(R.drawable.broken_image_1);
                            slot1Placeholder.setVisibility(ImageView.INVISIBLE);
                        } else if (selectedSlot == 2){
                            slot2Image.setImageResource(R.drawable.broken_image_2);
                            slot2Placeholder.setVisibility(ImageView.INVISIBLE);
                        } else if (selectedSlot == 3){
                            slot3Image.setImageResource(R.drawable.broken_image_3);
                            slot3Placeholder.setVisibility(ImageView.INVISIBLE);
                        }

                        // Runs after every successful delete, including the delete of a moved
                        // picture's source, so compaction repeats until no gap has a later picture
                        // behind it.
                        pickNextPendingSlot();


                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        // A failed delete ends the chain and re-enables Up; the slot's view keeps
                        // its picture.
                        canExit = true;
                        Toast.makeText(EditUserPics.this, "هناك خطأ بحذف الصورة", Toast.LENGTH_SHORT).show();

                    }
                });

    }


    // Uploads the image of a later slot under the given name, then deletes the old copy
    public void uploadBitmap(String imageName){

        FirebaseStorage storage = FirebaseStorage.getInstance();

        StorageReference storageReference = storage.getReferenceFromUrl("gs://storage-bucket.example");

        StorageReference gsReference = storageReference.child(userFirebaseId + "/" + imageName);

        // The picture is taken from the source slot view's drawing cache, the rendered view rather
        // than the stored file, and the placeholders are swapped so the target slot counts as
        // filled and the source as empty.
        if (pendingSlot == 1){

            slot3Image.setDrawingCacheEnabled(true);

            slot3Image.buildDrawingCache();

            newBitmap = slot3Image.getDrawingCache();

            slot3Placeholder.setVisibility(ImageView.INVISIBLE);
            slot1Placeholder.setVisibility(ImageView.VISIBLE);


        } else if (pendingSlot == 2){

            slot2Image.setDrawingCacheEnabled(true);

            slot2Image.buildDrawingCache();

            newBitmap = slot2Image.getDrawingCache();

            slot2Placeholder.setVisibility(ImageView.INVISIBLE);
            slot1Placeholder.setVisibility(ImageView.VISIBLE);

        } else if(pendingSlot == 3) {

            slot3Image.setDrawingCacheEnabled(true);

            slot3Image.buildDrawingCache();

            newBitmap = slot3Image.getDrawingCache();

            slot3Placeholder.setVisibility(ImageView.INVISIBLE);
            slot2Placeholder.setVisibility(ImageView.VISIBLE);

        }

        // With no cached bitmap a toast says the image is too large and the upload is skipped.
        if (newBitmap == null) {
            Toast.makeText(this, "حجم الصورة كبير جدا اختر صورة اخرى", Toast.LENGTH_SHORT).show();
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encoded as JPEG at quality 100 and uploaded as raw bytes to userFirebaseId/imageName.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imagedata = baos.toByteArray();


        gsReference.putBytes(imagedata)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                })
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        taskSnapshot.getUploadSessionUri();

                        // selectedSlot is pointed at the source slot (3, 2 or 3 for pendingSlot 1,
                        // 2 or 3) so deleteSelectedImage removes the copied-from file.
                        if (pendingSlot == 1) {

                            selectedSlot = 3;
                            deleteSelectedImage();


                        } else if (pendingSlot == 2) {

                            selectedSlot = 2;
                            deleteSelectedImage();


                        } else if (pendingSlot == 3) {

                            selectedSlot = 3;
                            deleteSelectedImage();


                        }

                        // These run as soon as the source delete is started, without waiting for
                        // its result; the reload fetches image1 to image3 again.
                        canExit = true;

                        loadImagesFromStorage();


                    }
                });

    }





}
