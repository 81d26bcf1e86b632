/*
 * Binds a list of user records, each a map of string fields, to admin-style user cards in a
 * RecyclerView. A null entry in the list marks a loading row: it gets the same card layout but is
 * never filled in. For each real entry, onBindViewHolder fills in the nickname, age, country,
 * about text and email, and colours the card for VIP users. When the admin flag is set, it also
 * shows a device icon and carrier line. It builds the photo URL from the photo and gender fields,
 * and Glide loads it with a gender icon as placeholder. Age comes from ClacAge, and CountryUser
 * looks up the country name in resource arrays.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

class LazyAdapterUsersAdmin extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mactivity;
    /**
     * getItemViewType returns VIEW_TYPE_LOADING for a null list slot and VIEW_TYPE_ITEM for any
     * other slot.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Points at the map of the row currently being bound; each bind replaces it.
     */
    private HashMap<String, String> mitem;
    /**
     * The caller's list object itself is stored, so changes the caller makes to it show up in
     * getItemCount and binding.
     */
    private ArrayList<HashMap<String, String>> mData;
    /**
     * Set once from the constructor; a null Boolean argument would throw on unboxing there.
     */
    private boolean IsAdmin = false;

    LazyAdapterUsersAdmin(Activity activity, ArrayList<HashMap<String, String>> users, Boolean isAdmin) {
        mactivity = activity;
        mData = users;
        IsAdmin = isAdmin;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same card; a loading row stays with its layout defaults
        // because onBindViewHolder skips null entries.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_users_admin, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_users_admin, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Null slots (loading rows) are skipped, so nothing below has to handle a missing record.
        if (holder instanceof ViewHolder && mData.get(position) != null) {
            mitem = new HashMap<String, String>();
            mitem = mData.get(position);
            String Gender = mitem.get("gender");
            String Photo = mitem.get("photo");
            String vip = mitem.get("isVIP");
            int IconGender;
            // The admin-only views are only touched here; without the flag they keep the
            // visibility set in the layout.
            if (IsAdmin) {
                ((ViewHolder) holder).picdevice.setVisibility(View.VISIBLE);
                String appleDevice = mitem.get("isAppleDevice");
                // Any value other than "false" shows the iPhone icon; a missing value leaves the
                // image view unchanged.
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
            // "true" gives the gold background and badge, any other value the regular colour with
            // the badge hidden, and a missing value changes neither.
            if (vip != null) {
                if (vip.equals("true")) {
                    ((ViewHolder) holder).reltiveuser.setBackgroundColor(mactivity.getResources().getColor(R.color.golduser));
                    ((ViewHolder) holder).picgold.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).reltiveuser.setBackgroundColor(mactivity.getResources().getColor(R.color.regularuser));
                    ((ViewHolder) holder).picgold.setVisibility(View.GONE);
                }
            }

            // A stored name is appended to the photos_url string resource, so "a.jpg" becomes that
            // base plus "a.jpg". An empty name falls back to a fixed male, female or generic image
            // chosen by gender. The photo and gender fields must be non-null here.
            if (!Photo.equals("")) {
                Photo = mactivity.getResources().getString(R.string.photos_url) + mitem.get("photo");
            } else if (Photo.equals("") && Gender.equals("m")) {
                Photo = "http://www.chatserver.example/chat/api/profiles/manprofile.jpg";
            } else if (Photo.equals("") && Gender.equals("f")) {
                Photo = "http://www.chatserver.example/chat/api/profiles/womenprofile.jpg";
            } else {
                Photo = "http://www.chatserver.example/chat/api/profiles/someone.jpg";
            }


            ((ViewHolder) holder).name.setText(mitem.get("nickname"));
            ((ViewHolder) holder).age.setText("العمر: " + ClacAge(mitem.get("birthday_year")));
            ((ViewHolder) holder).country.setText("البلد: " + CountryUser(mitem.get("country_code")));
            ((ViewHolder) holder).about.setText("التفاصيل: " + mitem.get("about"));
            ((ViewHolder) holder).mail.setText("البريد: " + mitem.get("email"));

            // Any gender other than "f", including "m" or unknown values, uses the man icon.
            if (Gender.equals("f")) {
                IconGender = R.drawable.profile_women;
            } else {
                IconGender = R.drawable.profile_man;
            }
            // The gender icon is shown while the photo loads and stays if the load fails.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(IconGender);
            requestOptions.error(IconGender);
            Glide.with(mactivity)
                    .setDefaultRequestOptions(requestOptions)
                    .load(Photo)
                    .into(((ViewHolder) holder).img_profile);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView age;
        TextView country;
        TextView about;
        TextView mail;
        TextView carrier;
        ImageView img_profile;
        ImageView picgold;
        ImageView picdevice;
        RelativeLayout reltiveuser;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtname);
            age = itemView.findViewById(R.id.txtage);
            country = itemView.findViewById(R.id.txtcountry);
            about = itemView.findViewById(R.id.txtabout);
            mail = itemView.findViewById(R.id.txtmail);
            carrier = itemView.findViewById(R.id.txtcarrier);
            img_profile = itemView.findViewById(R.id.img_profile);
            picgold = itemView.findViewById(R.id.picgold);
            picdevice = itemView.findViewById(R.id.picdevice);
            reltiveuser = itemView.findViewById(R.id.relative_user);
        }
    }

    /**
     * Returns the text "unknown" for the sentinels "0000", "" and "-". Otherwise it subtracts the
     * birth year from the current calendar year and adds the word for years; for example, 30 years
     * later than a birth year of "1990" gives "30 سنة". Any other non-numeric text throws
     * NumberFormatException.
     */
    private String ClacAge(String mAgeUser) {
        int age = 0;
        if (mAgeUser.equals("0000") || mAgeUser.equals("") || mAgeUser.equals("-")) {
            mAgeUser = "غير معروف";
        } else {
            final Calendar calendar = new GregorianCalendar();
            int year = calendar.get(Calendar.YEAR);
            age = year - Integer.parseInt(mAgeUser);
            mAgeUser = age + " سنة";
        }
        return mAgeUser;
    }

    private String CountryUser(String IsoCountry) {
        // The two arrays are read as parallel: the code at index i matches the name at index i,
        // and the first matching code wins. With no match, or a null code, the result is the
        // "unknown" text.
        String[] countries_code = mactivity.getResources().getStringArray(R.array.countries_list_two_chat);
        String[] countries_name = mactivity.getResources().getStringArray(R.array.countries_name_chat);
        String CountryName = "غير معروف";
        for (int i = 0; i < countries_code.length; i++) {
            if (countries_code[i].equals(IsoCountry)) {
                CountryName = countries_name[i];
                i = countries_code.length;// to stop for loop
            }
        }

        return CountryName;
    }
}
