/*
 * Binds a list of user maps to RecyclerView cards: each map fills a card with nickname, an age
 * worked out from the birth year, a country name looked up from its code, a profile image loaded
 * through Glide, and VIP styling, plus device and carrier details in admin mode. A null entry in
 * the list stands for a loading row and gets a card that is never filled. The adapter reads the
 * list it was given directly and keeps no copy.
 */
package arab.chatweb.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

class LazyAdapterUsers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private boolean IsAdmin = false;

    private Activity mactivity;
    private ArrayList<HashMap<String, String>> mData;
    private HashMap<String, String> mitem;

    /**
     * users may hold null entries for loading rows; _isAdmin is unboxed into a primitive here, so
     * it must not be null.
     */
    LazyAdapterUsers(Activity activity, ArrayList<HashMap<String, String>> users, Boolean _isAdmin) {
        mactivity = activity;
        mData = users;
        IsAdmin = _isAdmin;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_users, parent, false);
            return new ViewHolder(view);

        } else if (viewType == VIEW_TYPE_LOADING) {

            // A loading row inflates the same card layout but wraps it in a plain holder, so the
            // instanceof test in onBindViewHolder skips it and its views stay empty.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_users, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };

        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Any null element is a loading row and each map is a user row.
        return mData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof ViewHolder) {

            mitem = new HashMap<>();

            mitem = mData.get(position);

            String gender = mitem.get("gender");
            String image = mitem.get("photo");
            String isVIP = mitem.get("isVIP");

            // In admin mode, only the exact string "false" under "isAppleDevice" shows the Android
            // icon; any other non-null value shows the iPhone icon, and a missing key leaves the
            // icon unchanged.
            if (IsAdmin) {
                ((ViewHolder) holder).picdevice.setVisibility(View.VISIBLE);

                String appleDevice = mitem.get("isAppleDevice");

                if (appleDevice != null) {
                    if (appleDevice.equals("false")) {
                        ((ViewHolder) holder).picdevice.setImageResource(R.drawable.ic_action_android);
                    } else {
                        ((ViewHolder) holder).picdevice.setImageResource(R.drawable.ic_action_iphone);
                    }
                }

                ((ViewHolder) holder).carrier.setVisibility(View.VISIBLE);
                String carrier = mitem.get("carrier");
                ((ViewHolder) holder).carrier.setText("الشبكة: " + carrier);
            }


            // Only the exact string "false" marks a regular user; any other non-null value gets
            // the gold background and badge, and a missing key changes neither.
            if (isVIP != null) {
                if (isVIP.equals("false")) {
                    ((ViewHolder) holder).reltiveuser.setBackgroundColor(mactivity.getResources().getColor(R.color.regularuser));

                    ((ViewHolder) holder).picgold.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).reltiveuser.setBackgroundColor(mactivity.getResources().getColor(R.color.golduser));

                    ((ViewHolder) holder).picgold.setVisibility(View.VISIBLE);

                }
            }

            String imageUrl = "";

            // Keys "photo" and "gender" must be present. A non-empty photo name is appended to the
            // photos_url string resource; an empty one picks a default image for gender "m" or
            // "f", or a generic one otherwise.
            if (!image.equals("")) {
                imageUrl = mactivity.getResources().getString(R.string.photos_url) + mitem.get("photo");
            } else if (image.equals("") && gender.equals("m")) {
                imageUrl = "http://www.chatprofiles.example/chat/api/profiles/manprofile.jpg";
            } else if (image.equals("") && gender.equals("f")) {
                imageUrl = "http://www.chatprofiles.example/chat/api/profiles/womenprofile.jpg";
            } else {
                imageUrl = "http://www.chatprofiles.example/chat/api/profiles/someone.jpg";
            }

            ((ViewHolder) holder).name.setText(mitem.get("nickname"));
            ((ViewHolder) holder).age.setText("العمر: " + ClacAge(mitem.get("birthday_year")));
            ((ViewHolder) holder).country.setText("البلد: " + CountryUser(mitem.get("country_code")));

            // The same drawable serves as placeholder while loading and as the error image: the
            // women's profile for gender "f", the man's for any other value.
            int id = R.drawable.profile_man;

            if (gender.equals("f")) {
                id = R.drawable.profile_women;
            }

            // Glide ties the load to the activity's lifecycle and scales the image to fit inside
            // the view.
            GlideApp
                    .with(mactivity)
                    .load(imageUrl)
                    .fitCenter()
                    .error(id)
                    .placeholder(id)
                    .into(((ViewHolder) holder).img_profile);

        }
    }

    @Override
    public int getItemCount() {
        // Loading rows are counted too, since they are null entries in the same list.
        return mData.size();
    }

    private String ClacAge(String AgeUser) {

        // Returns the fallback label for "0000", empty or "-"; any other value must parse as an
        // integer, and the result is the current calendar year minus it, e.g. a birth year 25
        // below the current year gives "25" followed by the year unit.
        if (AgeUser.equals("0000") || AgeUser.equals("") || AgeUser.equals("-")) {
            return "غير معروف";
        } else {
            // Get Age For Time
            GregorianCalendar calendar = new GregorianCalendar();

            // Control Age Account From Year Age User
            return String.valueOf(calendar.get(Calendar.YEAR) - Integer.parseInt(AgeUser)) + " سنة";
        }

    }

    // Display Contries largely instead of Code Coutnry
    private String CountryUser(String code_country) {

        // Data Contries
        String[] Contries = mactivity.getResources().getStringArray(R.array.countries_list_two_chat);

        String[] Contriesnames = mactivity.getResources().getStringArray(R.array.countries_name_chat);

        // The two resource arrays are parallel: the name at the same index as the matching code is
        // returned, so the names array must be at least as long as the codes array; an unmatched
        // or null code falls through to the fallback label.
        for (int i = 0; i < Contries.length; i++) {

            if (Contries[i].equals(code_country)) {
                return Contriesnames[i];
            }
        }

        return "غير معروف";

    }


    /**
     * Looks up each card's child views once when the card is inflated, so binding reuses them.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, age, country, carrier;
        ImageView img_profile, picgold, picdevice;

        RelativeLayout reltiveuser;

        ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.txtname);
            age = itemView.findViewById(R.id.txtage);
            country = itemView.findViewById(R.id.txtcountry);
            carrier = itemView.findViewById(R.id.txtcarrier);

            img_profile = itemView.findViewById(R.id.img_profile);
            picgold = itemView.findViewById(R.id.picgold);
            picdevice = itemView.findViewById(R.id.picdevice);

            reltiveuser = itemView.findViewById(R.id.relative_user);

        }


    }


}
