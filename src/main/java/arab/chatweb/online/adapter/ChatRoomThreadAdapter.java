/*
 * Binds a list of chat messages to RecyclerView rows and picks a sent or received layout for each
 * message by comparing its author's id with the id given to the constructor. Each row gets a
 * relative-time label from getTimeAgo, with the author's name in front when there is one. A
 * message carrying the image marker is resolved to a download URL in Firebase Storage and loaded
 * with Picasso, and a tap opens its bitmap in PhotoFullPopupWindow. Any other message is shown as
 * text, with a carrier line added for one configured account.
 */
package arab.chatweb.online.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import arab.chatweb.online.PhotoFullPopupWindow;
import arab.chatweb.online.R;
import arab.chatweb.online.model.Message;
import arab.chatweb.online.users.Users;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChatRoomThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int SELF = 100;
    private ArrayList<Message> messageArrayList;
    private Context mContext;
    private String userId;
    /**
     * Day of the month, taken when an adapter is built. It is static, so every instance shares the
     * value from the most recent construction, and getTimeStamp pads it to two digits in place.
     */
    private static String today;
    private static String TAG = "ChatRoomThreadAdapter";
    Activity mactivity;


    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show after the
     * adapter is notified.
     */
    public ChatRoomThreadAdapter(Activity mactivity,ArrayList<Message> messageArrayList, String userId) {
        this.mactivity = mactivity;
        this.messageArrayList = messageArrayList;
        this.userId = userId;
        today = String.valueOf(Calendar.getInstance().get(Calendar.DATE));

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Here viewType is the row position, because getItemViewType returns the position, so it
        // indexes the list directly to choose the layout from the author's id.
        if (messageArrayList.get(viewType).getUser().getId().equals(userId)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_self, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_other, parent, false);
        }


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        String ago;
        Message message = messageArrayList.get(position);
         // The label becomes "<name>, <phrase>". A createdAt of 1600000000 is read as seconds
         // before the phrase is chosen.
         ago = getTimeAgo(message.getCreatedAt());
         if(message.getUser().getName()!=null) {
            ago = message.getUser().getName()+", "+ago;
         }

        final ViewHolder hold =(ViewHolder)holder;
        // The handler reads whatever drawable the image view holds at tap time and casts it to
        // BitmapDrawable before passing its bitmap to the full-screen popup.
        hold.chatimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = ((BitmapDrawable)((ViewHolder)holder).chatimage.getDrawable()).getBitmap();
                new PhotoFullPopupWindow(mactivity, R.layout.popup_photo_full, v  , null, bitmap );

            }
        });

        hold.chatimage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so other handlers still
                // receive it.
                return false;
            }
        });


        // Image messages have the form immg://<file>-<width>,<height>
        String photoname = null;
        int[] widthHeight = null;
        if(message.getMessage().startsWith("immg://")) {
            String[] parts = message.getMessage().split("immg://");
            if (parts.length > 1) {
                String[] data = parts[1].split("-");
                if (data.length > 1 && !data[0].isEmpty()) {
                    photoname = data[0];
                    widthHeight = parseImageSize(data[1]);
                }
            }
        }
        // A message takes the image path only when its size parsed to two positive numbers. A
        // malformed marker falls through to plain text display.
        if(widthHeight != null) {
            final int targetWidth = widthHeight[0];
            final int targetHeight = widthHeight[1];
            hold.chatimage.setVisibility(View.VISIBLE);

            hold.chatimage.setDrawingCacheEnabled(true);
            hold.chatimage.buildDrawingCache();
            // The progress bar stays visible until the download URL arrives and is handed to
            // Picasso.
            hold.loadpic.setVisibility(View.VISIBLE);
            hold.timestamp.setText(ago);

            FirebaseStorage storage = FirebaseStorage.getInstance();
            // The file name is resolved as a child of a fixed storage bucket, and its download URL
            // is then fetched asynchronously.
            StorageReference httpsReference = storage.getReferenceFromUrl("gs://your-firebase-bucket.appspot.com").child(photoname);
            httpsReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri downloadUrl) {
                    String url = downloadUrl.toString();
                    // onlyScaleDown shrinks images larger than targetWidth by targetHeight to fit
                    // and leaves smaller ones at their own size. The text view is hidden so only
                    // the picture shows.
                    Picasso.get().load(url).resize(targetWidth, targetHeight).onlyScaleDown().into(hold.chatimage);
                    hold.loadpic.setVisibility(View.GONE);
                    hold.message.setVisibility(View.GONE);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {

                }
            });
        }else {
            hold.message.setText(message.getMessage());
            hold.timestamp.setText(ago);
            // The carrier line is shown only when the stored account email equals the example_user
            // string resource. Otherwise its visibility is left as the layout sets it.
            String exampleEmail = mactivity.getResources().getString(R.string.example_user);
            Users users = new Users(mactivity);
            if(users.GetUserEmail()!=null) {
                if (users.GetUserEmail().equals(exampleEmail)) {
                    hold.carrier_user.setVisibility(View.VISIBLE);
                    hold.carrier_user.setText(message.getCarrier());
                }
            }

        }
    }


    /**
     * Parses "<width>,<height>" into a two-element array, trimming spaces. It returns null when
     * there are fewer than two parts, when either part is not an integer, or when either is zero
     * or negative. For example, " 320, 240" gives {320, 240} and "0,240" gives null.
     */
    private static int[] parseImageSize(String value) {
        String[] parts = value.split(",");
        if (parts.length < 2) {
            return null;
        }
        try {
            int width = Integer.parseInt(parts[0].trim());
            int height = Integer.parseInt(parts[1].trim());
            if (width <= 0 || height <= 0) {
                return null;
            }
            return new int[]{width, height};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return messageArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, which lets onCreateViewHolder look up the message by
        // viewType.
        return position;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView message,timestamp2;
        TextView carrier_user;
        TextView timestamp;
        ImageView chatimage;
        ProgressBar loadpic;

        ViewHolder(View view) {
            super(view);
            message = itemView.findViewById(R.id.message);
            carrier_user = itemView.findViewById(R.id.usercarrier);
            timestamp = itemView.findViewById(R.id.timestamp);
            chatimage =itemView.findViewById(R.id.imgchat);
            loadpic = itemView.findViewById(R.id.progresspic);
        }
    }

    /**
     * Turns a creation time into a relative-time phrase. Numbers under 1000000000000 are treated
     * as seconds and multiplied by 1000, and larger ones as milliseconds. A non-numeric string
     * makes Long.parseLong throw NumberFormatException, and a value of zero or below returns null.
     */
    public static String getTimeAgo(String time) {
        long diff, sentTime;
        sentTime = Long.parseLong(time);
        if (sentTime < 1000000000000L) {
            sentTime *= 1000;
        }
        long now = System.currentTimeMillis();
        if (sentTime <= 0) {
            return null;
        }

        diff = now - sentTime;
        // The bands use integer division, so counts round down. A diff of 300000 ms falls in the
        // under-10-minutes band and gives 5. A diff of 5400000 ms (90 minutes) falls in the
        // under-110-minutes band and gives the one-hour phrase. From 660 minutes up to a day, the
        // hour count is printed with a second word form.
        if (diff < 60 * 1000) {
            return "الان";
        } else if (diff<2* 60 * 1000) {
            return "قبل دقيقة";
        } else if (diff < 3* 60 * 1000) {
            return "قبل دقيقتين";
        } else if (diff < 10* 60 * 1000) {
            return "قبل " + diff / (60 * 1000) + " دقائق";
        } else if (diff < 50 * 60 * 1000) {
            return "قبل " + diff / (60 * 1000) + " دقيقة";
        } else if (diff < 110* 60 * 1000) {
            return "قبل ساعة";
        } else if (diff <160* 60 * 1000) {
            return "قبل ساعتين";
        } else if (diff < 660 * 60 * 1000) {
            return "قبل " + diff / (60 * 60 * 1000) + " ساعات";
        } else if (diff < 60*24 * 60 * 1000) {
            return "قبل " + diff / (60 * 60 * 1000) + " ساعة";
        } else if (diff < 2*60*24 * 60 * 1000) {
            return "بالامس";
        } else if (diff < 3*60*24 * 60 * 1000) {
            return "قبل يومين";
        } else if (diff < 867600000) {
            return "قبل " + diff / (60 *60* 24 * 1000) + " ايام";
        } else {
            return "قبل " + diff / (60 *60*24* 1000) + " يوم";
        }
    }

    /**
     * Formats a seconds timestamp as a clock time when its day of month equals today, and as day,
     * month and time otherwise. today is padded first, so "7" becomes "07" and matches the dd
     * pattern.
     */
    private static String getTimeStamp(String dateStr) {
        long date = Long.parseLong(dateStr);
        Date date2 = new Date(date * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(today.length() < 2) {
            today = "0" + today;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        String formattedDate = formatter.format(date2);
        if(formattedDate.equals(today)) {
            formatter = new SimpleDateFormat("hh:mm a");
            return formatter.format(date2).toString();
        } else {
            formatter = new SimpleDateFormat("dd LLL, hh:mm a");
            return formatter.format(date2).toString();
        }

    }
}
