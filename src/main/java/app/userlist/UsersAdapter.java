/*
 * Fills a RecyclerView with user profiles held as HashMaps of string fields, where a null list
 * entry marks a loading row. Each bind reads the map's fields, turns them into labelled display
 * text, and starts an image load for the photo with a placeholder chosen by gender. showExtraInfo,
 * fixed at construction, adds the device icon and the carrier line. The list is kept by reference,
 * so the row count and view types follow whatever the caller puts in it.
 */
package app.userlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import arab.chatweb.online.MyApplication;
import arab.chatweb.online.R;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

class UsersAdapter extends RecyclerView.Adapter {
    /**
     * View types returned by getItemViewType; a null entry in users is a loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private ArrayList users;
    private HashMap currentUser;
    private Activity activity;
    private boolean showExtraInfo = false;

    UsersAdapter(Activity activity, ArrayList users, Boolean showExtraInfo) {
        this.activity = activity;
        this.users = users;
        this.showExtraInfo = showExtraInfo;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        return users.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only 0 or 1, and both kinds inflate item_user into a
        // UserViewHolder. Loading rows therefore get the same holder, and onBindViewHolder's null
        // check skips them.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
            return new UserViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
            return new UserViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // a loading row (null) has no member to show
        if (holder instanceof UserViewHolder && users.get(position) != null) {

            String userAge;

            currentUser = new HashMap();
            // Every field read through a (String) cast must be stored as a String, or the cast
            // throws ClassCastException.
            currentUser = (HashMap) users.get(position);
            String gender = (String) currentUser.get("gender");
            String userPhoto = (String)currentUser.get("photo");
            String isVip = (String)currentUser.get("isVIP");

            int placeholderId;

            if(showExtraInfo){
                ((UserViewHolder) holder).appleIcon.setVisibility(View.VISIBLE);
                // Only the value "false" picks the Android icon; any other non-null value picks
                // the other drawable.
                String isAppleDevice = (String)currentUser.get("isAppleDevice");
                if(isAppleDevice != null){
                    if(isAppleDevice.equals("false")){
                        ((UserViewHolder) holder).appleIcon.setImageResource(R.drawable.ic_android_black_24dp);
                    }else{
                        ((UserViewHolder) holder).appleIcon.setImageResource(R.drawable.ic_invert_colors_black_24dp);
                    }
                }

                ((UserViewHolder) holder).carrier.setVisibility(View.VISIBLE);
                String carrier = (String)currentUser.get("carrier");
                ((UserViewHolder) holder).carrier.setText("الشبكة: "+carrier);
            }

            // Rows without an isVIP field show as not VIP, whatever the recycled holder last showed.
            if(isVip != null && isVip.equals("true")){
                    ((UserViewHolder) holder).background.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.vip_background));
                    ((UserViewHolder) holder).vipIcon.setVisibility(View.VISIBLE);
            }else{
                    ((UserViewHolder) holder).background.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.level_background));
                    ((UserViewHolder) holder).vipIcon.setVisibility(View.GONE);
            }

            // Only "f" selects the woman placeholder; every other gender value, such as "m", gets
            // the man placeholder.
            if (gender.equals("f")) {
                placeholderId = R.drawable.joe_woman;
            } else {
                placeholderId = R.drawable.man_ic;
            }

            // Relative photo paths are resolved against the server base URL
            if (!userPhoto.equals("")) {
                // For example, "u/1.jpg" becomes base_url followed by "u/1.jpg". Values that start
                // with http, which includes https, are loaded unchanged, and so is the empty
                // string.
                if (!userPhoto.startsWith("http")) {
                    userPhoto = MyApplication.getContext().getResources().getString(R.string.base_url) + currentUser.get("photo");
                }
            }
            ((UserViewHolder) holder).nickname.setText((String) currentUser.get("nickname"));
            userAge = (String) currentUser.get("birthday_year");
            ((UserViewHolder) holder).age.setText("العمر: " + getAge(userAge));
            ((UserViewHolder) holder).country.setText("البلد: " + getCountryName((String) currentUser.get("country_code")));
            ((UserViewHolder) holder).about.setText("التفاصيل: " + currentUser.get("about"));
            ((UserViewHolder) holder).email.setText("البريد: " + currentUser.get("email"));

            // One drawable serves both while loading and on failure. Glide ties a load started
            // with the application context to the application's lifecycle rather than the
            // activity's. Calling into replaces any earlier request on the recycled ImageView, so
            // a late result for the previous row doesn't appear in this one.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(placeholderId);
            requestOptions.error(placeholderId);
            Glide
                    .with(MyApplication.getContext())
                    .applyDefaultRequestOptions(requestOptions)
                    .load(userPhoto)
                    .into(((UserViewHolder) holder).photo);
        }
    }

    /**
     * "0000", the empty string and "-" all mean the year is unknown; any other value must parse as
     * an int, or Integer.parseInt throws NumberFormatException. Age is the current calendar year
     * minus that year, so a birth year 30 below the current year shows as 30 whether or not the
     * birthday has passed.
     */
    private String getAge(String userAge) {
        if (userAge.equals("0000") || userAge.equals("") || userAge.equals("-")) {
            return "غير معروف";
        } else {
            GregorianCalendar gc = new GregorianCalendar();
            int currentYear = gc.get(Calendar.YEAR);
            int age = currentYear - Integer.parseInt(userAge);
            return String.valueOf(age) + " سنة";
        }
    }

    /**
     * country_code and country_name are parallel arrays matched by index, and both are reloaded
     * from resources on every call. The first equal code wins, and a null or unlisted code gives
     * the unknown text.
     */
    private String getCountryName(String countryCode) {

        String[] countriesCode = MyApplication.getContext().getResources().getStringArray(R.array.country_code);
        String[] countriesName = MyApplication.getContext().getResources().getStringArray(R.array.country_name);

        for (int i = 0; i < countriesCode.length; ++i) {
            if (countriesCode[i].equals(countryCode)) {
                return countriesName[i];
            }
        }

        return "غير معروف";
    }

    /**
     * Looks up each row's views once per inflated layout so that every bind reuses them; carrier
     * and appleIcon are made visible only when showExtraInfo is set.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {
        TextView nickname;
        TextView age;
        TextView country;
        TextView about;
        TextView carrier;
        TextView email;
        ImageView photo;
        ImageView vipIcon;
        ImageView appleIcon;
        RelativeLayout background;


        UserViewHolder(View itemView) {
            super(itemView);

            nickname = itemView.findViewById(R.id.nickname);
            age = itemView.findViewById(R.id.age);
            country = itemView.findViewById(R.id.country);
            about = itemView.findViewById(R.id.about);
            email = itemView.findViewById(R.id.email);
            carrier = itemView.findViewById(R.id.carrierTextView);
            photo = itemView.findViewById(R.id.profile_photo);
            vipIcon = itemView.findViewById(R.id.vipImageView);
            appleIcon = itemView.findViewById(R.id.appleIcon);
            background = itemView.findViewById(R.id.item_background);
        }
    }
}
