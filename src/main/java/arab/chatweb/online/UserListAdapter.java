/*
 * Fills a RecyclerView with user cards built from maps of string values. getItemViewType turns
 * null entries into an empty type, which gets the same user_view layout with a plain holder that
 * onBindViewHolder leaves unbound. For user entries, the bind step shows the nickname, the age
 * from formatAge, the country from getCountryName, a VIP background and badge, and the avatar
 * through Glide. When showDetails is set, it also shows the device badge, carrier and email.
 */
package arab.chatweb.online;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

class UserListAdapter extends RecyclerView.Adapter {
    /**
     * This field is reassigned on each bind to the map being shown and holds nothing between
     * binds.
     */
    private HashMap currentUser;
    /**
     * Fixed at construction. The detail views are only touched when it is true; otherwise they
     * keep the layout's own visibility.
     */
    private boolean showDetails = false;
    private final int viewTypeUser = 0;
    private final int viewTypeEmpty = 1;

    /**
     * Each entry is either a HashMap of String values for one user or null for an empty row.
     */
    private ArrayList users;
    private Activity activity;

    UserListAdapter(Activity activity, ArrayList users, Boolean showDetails) {
        this.activity = activity;
        this.users = users;
        this.showDetails = showDetails;
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView ageView;
        TextView countryView;
        TextView carrierView;
        TextView emailView;
        ImageView avatarImage;
        ImageView vipBadge;
        ImageView appleBadge;
        RelativeLayout backgroundLayout;

        UserViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            ageView = view.findViewById(R.id.tv_age);
            countryView = view.findViewById(R.id.tv_country);
            carrierView = view.findViewById(R.id.tv_carrier);
            emailView = view.findViewById(R.id.tv_email);
            avatarImage = view.findViewById(R.id.rv_avatar_image);
            vipBadge = view.findViewById(R.id.rv_vip_badge);
            appleBadge = view.findViewById(R.id.rv_apple_badge);
            backgroundLayout = view.findViewById(R.id.rv_background);

        }
    }


    private String formatAge(String birthdayYear) {
        String formattedAge;

        // "0000", an empty string and "-" mean the year is unknown. A null value throws on equals,
        // and any other non-numeric text makes parseInt throw NumberFormatException.
        if (birthdayYear.equals("0000") || birthdayYear.equals("") || birthdayYear.equals("-")) {
            formattedAge = "غير معروف";
        } else {

            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            int currentYear = gregorianCalendar.get(Calendar.YEAR);
            // Age is the current calendar year minus the birth year, ignoring month and day; a
            // birth year 30 years back gives "30 سنة".
            formattedAge = String.valueOf(currentYear - (Integer.parseInt(birthdayYear))) + " سنة";

        }
        return formattedAge;
    }


    private String getCountryName(String countryCode) {
        // Both arrays are read again on every call, which happens once per bound row.
        String[] countryCodes = MyApplication.getInstance().getResources().getStringArray(R.array.countries_codes);
        String[] countryNames = MyApplication.getInstance().getResources().getStringArray(R.array.countries);
        int i = 0;
        String countryName = "غير معروف";
        // The loop matches the code against the countries_codes array and returns the name at the
        // same index in countries, so both arrays must have the same length and order.
        for (String code : countryCodes) {
            // A null country code matches nothing and keeps the unknown-country text.
            if (code.equals(countryCode)) {
                countryName = countryNames[i];
                break;
            }
            i++;
        }
        return countryName;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for a row without a user.
        if (users.get(position) == null)
            return viewTypeEmpty;
        else
            return viewTypeUser;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders for empty rows are plain ViewHolders, so this check skips binding them.
        if (holder instanceof UserViewHolder) {
            int defaultPic;
            currentUser = new HashMap();
            currentUser = (HashMap) users.get(position);
            // gender and photo must be present. Both are compared with equals below without null
            // checks, so a missing key throws NullPointerException.
            String gender = (String) currentUser.get("gender");
            String photoUrl = (String) currentUser.get("photo");
            String isVIP = (String) currentUser.getOrDefault("isVIP", "false");

            if (showDetails) {
                ((UserViewHolder) holder).appleBadge.setVisibility(View.VISIBLE);
                // A missing isAppleDevice or isVIP counts as "false", so a recycled holder keeps
                // nothing of the user it showed before.
                String isApple = (String) currentUser.getOrDefault("isAppleDevice", "false");
                if (isApple != null) {
                    if (isApple.equals("false")) {
                        ((UserViewHolder) holder).appleBadge.setImageResource(R.drawable.android_device_badge);
                    } else {
                        ((UserViewHolder) holder).appleBadge.setImageResource(R.drawable.apple_device_badge);
                    }
                }
                ((UserViewHolder) holder).carrierView.setVisibility(View.VISIBLE);
                ((UserViewHolder) holder).emailView.setVisibility(View.VISIBLE);
                String carrier = (String) currentUser.get("carrier");
                String email = (String) currentUser.get("email");

                ((UserViewHolder) holder).carrierView.setText("الشبكة: " + carrier);
                ((UserViewHolder) holder).emailView.setText("الايميل: " + email);
            }
            // Any isVIP text other than "false" counts as VIP and gets the gold background and
            // badge. "false" resets both, which matters for recycled rows.
            if (isVIP != null) {
                if (isVIP.equals("false")) {
                    ((UserViewHolder) holder).backgroundLayout.setBackgroundColor(MyApplication.getInstance().getResources().getColor(R.color.card_bkg));
                    ((UserViewHolder) holder).vipBadge.setVisibility(View.GONE);
                } else {
                    ((UserViewHolder) holder).backgroundLayout.setBackgroundColor(MyApplication.getInstance().getResources().getColor(R.color.gold_2));
                    ((UserViewHolder) holder).vipBadge.setVisibility(View.VISIBLE);
                }
            }

            ((UserViewHolder) holder).nameView.setText((CharSequence) currentUser.get("nickname"));
            ((UserViewHolder) holder).ageView.setText("العمر: " + formatAge((String) currentUser.get("birthday_year")));
            ((UserViewHolder) holder).countryView.setText("البلد: " + getCountryName((String) currentUser.get("country_code")));

            // Only "f" picks the female default picture; every other gender value, including "m",
            // uses the general one.
            if (gender.equals("f")) {
                defaultPic = R.drawable.pic_default_f;
            } else {
                defaultPic = R.drawable.pic_default;
            }
            // A relative photo path is prefixed with the server_site string. A value starting with
            // "http" is used as it is, and an empty one skips loading from the network.
            if (!photoUrl.equals("") && !photoUrl.startsWith("http")) {
                photoUrl = MyApplication.getInstance().getResources().getString(R.string.server_site) + currentUser.get("photo");
            }
            if (!photoUrl.equals("")) {
                // The default picture serves both as the placeholder while loading and as the
                // fallback when the load fails.
                Glide.with(MyApplication.getInstance()).
                        load(photoUrl).
                        dontAnimate().
                        placeholder(defaultPic).
                        error(defaultPic).
                        into(((UserViewHolder) holder).avatarImage);
            } else if (photoUrl.equals("") && gender.equals("m")) {
                // With no photo, the default picture is still loaded through Glide, which replaces
                // any image left on a recycled row.
                Glide.with(MyApplication.getInstance()).load(defaultPic).into(((UserViewHolder) holder).avatarImage);
            } else {
                // "f" or any other gender with an empty photo: its default picture
                Glide.with(MyApplication.getInstance()).load(defaultPic).into(((UserViewHolder) holder).avatarImage);
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == viewTypeUser) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_view, parent, false);
            return new UserViewHolder(view);
        } else if (viewType == viewTypeEmpty) {
            // Empty rows reuse the user layout with an anonymous holder, so they show a card with
            // the layout's default contents.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_view, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return null;
    }

}
