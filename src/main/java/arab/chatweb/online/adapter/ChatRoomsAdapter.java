/*
 * Binds conversation summaries to list rows: peer name, last message, unread count, relative time
 * and avatar. A last message starting with the image prefix is shown as a fixed phrase instead of
 * its raw text. Unread conversations show a count badge and a green, bold time, while read ones
 * hide the badge and restore the normal style. Avatars are loaded with Glide, either from the
 * photos_url resource plus the stored photo name or from a gender-based remote picture.
 * RecyclerTouchListener turns taps and long presses on rows into ClickListener calls that carry
 * the row's position.
 */
package arab.chatweb.online.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import arab.chatweb.online.GlideApp;
import arab.chatweb.online.R;
import arab.chatweb.online.model.ChatUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChatRoomsAdapter extends RecyclerView.Adapter<ChatRoomsAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<ChatUser> chatRoomArrayList;
    /**
     * Day of month recorded by the constructor. It is static, so all instances share it and each
     * new adapter overwrites it, and getTimeStamp pads it in place.
     */
    private static String today;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, message, timestamp, count;
        private ImageView avatar;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            message = view.findViewById(R.id.message);
            timestamp = view.findViewById(R.id.timestamp);
            count = view.findViewById(R.id.count);
            avatar = itemView.findViewById(R.id.imageuser);
        }
    }


    /**
     * Keeps the caller's list itself, so changes to it show once the adapter is notified.
     */
    public ChatRoomsAdapter(Context mContext, ArrayList<ChatUser> chatRoomArrayList) {
        this.mContext = mContext;
        this.chatRoomArrayList = chatRoomArrayList;
        today = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_rooms_list_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String ago;
        ChatUser chatRoom = chatRoomArrayList.get(position);
        holder.name.setText(chatRoom.getName());
        // getLastMessage must be non-null here, since startsWith is called on it.
        if(chatRoom.getLastMessage().startsWith("immg://")) {
            holder.message.setText("شاهد الصورة");
        }else {
            holder.message.setText(chatRoom.getLastMessage());
        }

        // Both branches set badge visibility, colour and weight because holders are recycled.
        // Without the else branch, a row reused from an unread conversation would keep the badge
        // and the bold green time. Typeface.create with NORMAL builds a non-bold variant, which
        // clears the bold set in the first branch.
        if (chatRoom.getUnreadCount() > 0) {
            holder.count.setText(String.valueOf(chatRoom.getUnreadCount()));
            holder.count.setVisibility(View.VISIBLE);
            holder.timestamp.setTextColor(mContext.getResources().getColor(R.color.chatroomtextgreeb));
            holder.timestamp.setTypeface(holder.timestamp.getTypeface(), Typeface.BOLD);
        } else {
            holder.count.setVisibility(View.GONE);
            holder.timestamp.setTextColor(mContext.getResources().getColor(R.color.chatroomtext));
            holder.timestamp.setTypeface(Typeface.create(holder.timestamp.getTypeface(), Typeface.NORMAL));
        }
        // For a non-positive time, ago is null and TextView shows empty text.
        ago = getTimeAgo(chatRoom.getTime());
        holder.timestamp.setText(ago);

        // The male drawable is the default and is also used for an unknown gender. In that case
        // photoPath stays null and Glide shows the fallback drawable.
        int defaultImage = R.drawable.profile_man;
        String photoPath=null;
        // getPhoto must be non-null, and an empty string means there is no uploaded picture. In
        // that case gender picks a remote default: only "m" and "f" are recognised, and "f" also
        // switches the placeholder to the female drawable.
        if(!chatRoom.getPhoto().equals("")) {
            String photosUrl = mContext.getResources().getString(R.string.photos_url);
            photoPath= photosUrl+chatRoom.getPhoto();
        }else{
            if(chatRoom.getPhoto().equals("") && chatRoom.getGender().equals("m")) {
                photoPath = "http://www.avatars.example/chat/api/profiles/manprofile.jpg";
            }
            else if(chatRoom.getPhoto().equals("") && chatRoom.getGender().equals("f")) {
                photoPath = "http://www.avatars.example/chat/api/profiles/womenprofile.jpg";
                defaultImage = R.drawable.profile_women;
            }
        }


        // defaultImage serves as both the loading placeholder and the error image, so a failed or
        // null load shows the gender-matched drawable. fitCenter scales the picture to fit inside
        // the view without cropping.
        GlideApp.with(mContext).
                load(photoPath).
                fitCenter().
                error(defaultImage).
                placeholder(defaultImage).
                into(holder.avatar);
    }


    @Override
    public int getItemCount() {
        return chatRoomArrayList.size();
    }

    /*** Converting timestamp to 'minutes ago' format */
    private static String getTimeAgo(String time) {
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
     * Formats a seconds timestamp as a clock time when its day of month matches today, and
     * otherwise as day, short month and time. today is zero-padded first, so "5" becomes "05" and
     * matches dd.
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

    /**
     * Converts raw touch events on a RecyclerView into ClickListener calls. It has no effect until
     * it is registered on the RecyclerView as an item touch listener.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ChatRoomsAdapter.ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ChatRoomsAdapter.ClickListener clickListener) {

            this.clickListener = clickListener;
            // Because onSingleTapUp returns true, gestureDetector.onTouchEvent reports true on the
            // up event of a tap, which onInterceptTouchEvent uses as its click signal. Long
            // presses are delivered straight from onLongPress, with the child found under the
            // press point.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // The detector only sees events that land on a child while a listener is set, because
            // the condition short-circuits. Returning false never claims the gesture, so rows and
            // scrolling still receive every event. An IllegalArgumentException raised during
            // lookup or detection is printed and the event is ignored.
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Receives the tapped or long-pressed row view and its position from RecyclerTouchListener.
     */
    public interface ClickListener {
        void onClick(View view, final int position);
        void onLongClick(View view, int position);
    }
}
