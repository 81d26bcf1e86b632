/*
 * Binds a list of ChatUser rows into a RecyclerView and supplies a touch listener that turns taps
 * and long presses on rows into callbacks. onCreateViewHolder inflates row_item, and
 * ChatViewHolder caches that row's views. onBindViewHolder casts each holder and hands it to
 * bindItem, which fills in the name, a last-message preview, an unread badge, a relative time
 * label from formatRelativeTime and a Glide-loaded avatar. ItemClickTouchListener is attached to
 * the RecyclerView separately and reports row views and adapter positions to a ClickListener
 * without consuming the touch stream.
 */
package app.chat.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import arab.chatweb.online.MyApplication;
import arab.chatweb.online.R;

import arab.chatweb.online.model.ChatUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class RecyclerItemClickSupport extends RecyclerView.Adapter{

    private static String today;

    /**
     * Held by reference, so the caller's later changes to this list are what getItemCount and
     * bindItem see; every element must be a ChatUser because bindItem casts it.
     */
    private ArrayList items;
    private Context context;

    public RecyclerItemClickSupport(Context context, ArrayList items){
        this.context = context;
        this.items = items;
        today =  String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Turns an epoch timestamp string into an Arabic relative label by checking its distance from
     * now against ascending thresholds, where the first match wins. It returns null for zero,
     * negative or future times, and Long.parseLong throws NumberFormatException on non-numeric
     * input.
     */
    private static String formatRelativeTime(String oldTimestampStr) {
        long oldTimestamp = Long.parseLong(oldTimestampStr);

        // handle if seconds are passed instead of milliseconds
        if (oldTimestamp < 1_000_000_000_000L) {
            // Any value below 10^12 is taken as seconds, so 1700000000 becomes 1700000000000 ms;
            // current millisecond values are already above the bound and are left alone.
            oldTimestamp *= 1000;
        }

        long now = System.currentTimeMillis();

        if (oldTimestamp <= 0 || oldTimestamp > now) {
            return null; // Invalid timestamp or in the future
        }

        long diff = now - oldTimestamp;

        // Variables for Arabic time units
        final String justNow = "الآن";
        final String oneMinuteAgo = "قبل دقيقة";
        final String minutesAgo = "قبل %d دقيقة";
        final String oneHourAgo = "قبل ساعة";
        final String hoursAgo = "قبل %d ساعة";
        final String yesterday = "بالأمس";
        final String daysAgo = "قبل %d أيام";

        // The ranges are half-open: 59 s gets the first label, 60 to 119 s get the single-minute
        // label, and 45 min is formatted with 45. Everything from 50 to 89 min collapses to the
        // single-hour label.
        if (diff < DateUtils.MINUTE_IN_MILLIS) {
            return justNow;
        } else if (diff < 2 * DateUtils.MINUTE_IN_MILLIS) {
            return oneMinuteAgo;
        } else if (diff < 50 * DateUtils.MINUTE_IN_MILLIS) {
            return String.format(Locale.ROOT, minutesAgo, diff / DateUtils.MINUTE_IN_MILLIS);
        } else if (diff < 90 * DateUtils.MINUTE_IN_MILLIS) {
            return oneHourAgo;
        } else if (diff < 24 * DateUtils.HOUR_IN_MILLIS) {
            // Hours are truncated, so 90 min gives 1 and 23 h 59 min gives 23.
            return String.format(Locale.ROOT, hoursAgo, diff / DateUtils.HOUR_IN_MILLIS);
        } else if (diff < 48 * DateUtils.HOUR_IN_MILLIS) {
            return yesterday;
        } else if (diff < 7 * DateUtils.DAY_IN_MILLIS) {
            return String.format(Locale.ROOT, daysAgo, diff / DateUtils.DAY_IN_MILLIS);
        } else if (diff < 28 * DateUtils.DAY_IN_MILLIS) { // Less than 4 weeks
            // Integer division gives 1 to 3 here: 7 to 13 days count as one week, and 20 days give
            // 2.
            long weeks = diff / DateUtils.WEEK_IN_MILLIS;
            return weeks == 1 ? "قبل أسبوع" : "قبل " + weeks + " أسابيع";
        } else if (diff < 12 * DateUtils.DAY_IN_MILLIS * 30) { // Less than 12 months
            // Months are 30-day blocks here. 28 or 29 days yield 0 and 30 to 59 days yield 1, and
            // both map to the single-month label; 359 days yield 11.
            long months = diff / (DateUtils.DAY_IN_MILLIS * 30);
            if (months <= 1) return "قبل شهر";
            else if (months == 2) return "قبل شهرين";
            else return "قبل " + months + " أشهر";
        } else {
            // For more than 12 months, show months/years
            long years = diff / (DateUtils.DAY_IN_MILLIS * 365);
            // Counts the months left after whole 365-day years in 30-day blocks, so the result can
            // reach 12 when 360 to 364 days are left over.
            long months = (diff % (DateUtils.DAY_IN_MILLIS * 365)) / (DateUtils.DAY_IN_MILLIS * 30);

            // Handle cases like 1 year 11 months by promoting to next year
            if (months >= 11) {
                // For example, 700 days gives 1 year plus 335/30 = 11 months, which is shown as 2
                // years. Likewise, 360 to 364 days give 0 years and 12 months, which is shown as 1
                // year.
                years += 1;
                months = 0;
            }

            String yearStr;
            if (years == 1) yearStr = "سنة";
            else if (years == 2) yearStr = "سنتين";
            else yearStr = years + " سنوات";

            if (months == 0) {
                return "قبل " + yearStr;
            } else if (months == 1) {
                return "قبل " + yearStr + " وشهر";
            } else if (months == 2) {
                return "قبل " + yearStr + " وشهرين";
            } else {
                return "قبل " + yearStr + " و " + months + " أشهر";
            }
        }

    }


    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; viewType is ignored, so
        // every row uses the same layout.
        return new ChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
       bindItem((ChatViewHolder) viewHolder,position);
    }

    public void bindItem(@NonNull ChatViewHolder holder, int position) {

        ChatUser item = (ChatUser) items.get(position);

        holder.titleView.setText(item.getName());

        // Last messages with these prefixes get a fixed caption instead of their raw text in the
        // preview line.
        if (item.getLastMessage().startsWith("immg://")){

            holder.subtitleView.setText("شاهد الصورة");

        }else if (item.getLastMessage().startsWith("vid://")){

            holder.subtitleView.setText("شاهد الفيديو");
        }else {
            holder.subtitleView.setText(item.getLastMessage());
        }

        //Chat Indecator
        if (item.getUnreadCount() > 0){

            holder.badgeView.setText(String.valueOf(item.getUnreadCount()));
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.timeView.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_three));
            holder.timeView.setTypeface(holder.timeView.getTypeface(),   Typeface.BOLD);

        }else {
            holder.badgeView.setVisibility(View.GONE);
            holder.timeView.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.color_gray));
            // Typeface.create with NORMAL builds a non-bold face, undoing the bold applied for
            // unread rows.
            holder.timeView.setTypeface(Typeface.create(holder.timeView.getTypeface(), Typeface.NORMAL));
        }

        holder.timeView.setText(formatRelativeTime(item.getTime()));

        // Building image profile
        int placeholderId =0;

        // Any gender value other than exactly "m" gets the female drawable.
        if (item.getGender().equals("m")){

            placeholderId = R.drawable.male;

        }else {

            placeholderId = R.drawable.female;
        }

        String image = "";
        // Relative paths are prefixed with the site_url string resource, while values starting
        // with http and empty values pass through unchanged.
        if (!item.getImage().equals("") && !item.getImage().startsWith("http")) {
            image = MyApplication.getInstance().getResources().getString(R.string.site_url) + item.getImage();
        } else {
            image = item.getImage();
        }
        // The load is tied to the application context rather than the view's screen lifecycle. The
        // gender drawable shows while loading and when the load fails.
        com.bumptech.glide.Glide.with(MyApplication.getInstance())
                .load(image)
                .centerCrop()
                .error(placeholderId)
                .placeholder(placeholderId)
                .into(holder.imageView);

    }

    /**
     * Looks up the row's views once per inflated row, so bindItem can reuse them on every rebind.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        TextView subtitleView;
        private ImageView imageView;
        TextView timeView;
        TextView badgeView;

        ChatViewHolder(View view){
            super(view);
            this.titleView = view.findViewById(R.id.row1);
            this.subtitleView = view.findViewById(R.id.row2);
            this.timeView = view.findViewById(R.id.time);
            this.badgeView = view.findViewById(R.id.chat_indicator);
            this.imageView = view.findViewById(R.id.imageView);
        }

    }


    /**
     * Callback used by ItemClickTouchListener. The position comes from getChildAdapterPosition and
     * can be RecyclerView.NO_POSITION when the row is no longer bound to an item.
     */
    public interface ClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * Watches touches on the RecyclerView without ever claiming them, so scrolling and clicks
     * inside rows keep working. Taps are detected from the GestureDetector's return value, and
     * long presses from its callback.
     */
    public static class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

        private RecyclerItemClickSupport.ClickListener listener;
        private GestureDetector gestureDetector;

        public ItemClickTouchListener(Context context, final RecyclerView recyclerView, final RecyclerItemClickSupport.ClickListener clickListener) {

            listener = clickListener;
            // Returning true from onSingleTapUp makes gestureDetector.onTouchEvent return true for
            // the finger-up of a tap, which is the signal onInterceptTouchEvent tests.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Hit-tests the press point, so a press that lands between rows finds no child
                    // and is ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));

                    }
                }

            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            try {

                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Because of short-circuiting, the detector is fed only events that fall over a
                // row while a listener is set. A tap that ends over a row fires onItemClick with
                // that row.
                if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                    listener.onItemClick(child, rv.getChildAdapterPosition(child));

                }

            }catch (IllegalArgumentException ex){
                ex.printStackTrace();
            }



            // Returning false leaves every event with the RecyclerView and its children, which is
            // also why onTouchEvent below is never invoked.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

}
