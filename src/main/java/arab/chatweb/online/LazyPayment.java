/*
 * Shows a list of payment offers, each a map with name and about fields, as cards in a
 * RecyclerView. Positions 4 and 5 are tied to a second card layout, and both getItemViewType and
 * onBindViewHolder test for them. Those two rows show only the about text. Every other row puts
 * the name on a button, shows the about text and loads an image with Glide. Position 0 gets an
 * animated drawable, and all the other rows get the gold icon.
 */
package arab.chatweb.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.HashMap;

class LazyPayment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mactivity;
    private HashMap<String, String> mitem;
    private ArrayList<HashMap<String, String>> mData;
    /**
     * VIEW_TYPE_ITEM2 is used only for positions 4 and 5; all other rows use VIEW_TYPE_ITEM.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_ITEM2 = 1;

    LazyPayment(Activity activity, ArrayList<HashMap<String, String>> d) {
        mactivity = activity;
        mData = d;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // card_payments2 is the layout for positions 4 and 5; any other view type falls through to
        // card_payments.
        if (viewType == VIEW_TYPE_ITEM2) {
            View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_payments2, parent, false);
            holder = new ViewHolder(view2);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_payments, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mitem = new HashMap<String, String>();
        mitem = mData.get(position);
        // This check must match getItemViewType, because these rows have the second layout and
        // only their about text is set. The list must have its offers in that fixed order, and
        // each entry must be non-null.
        if (position == 4 || position == 5) {
            ((ViewHolder) holder).aboutprice.setText(mitem.get("about"));
        } else {
            ((ViewHolder) holder).btnlink.setText(mitem.get("name"));
            ((ViewHolder) holder).aboutprice.setText(mitem.get("about"));
            if (position == 0) {
                Glide.with(mactivity)
                        .load(R.drawable.new_arrivals_animation)
                        .into(((ViewHolder) holder).img_android);
            } else {
                Glide.with(mactivity)
                        .load(R.drawable.ic_gold_pay)
                        .into(((ViewHolder) holder).img_android);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // If these positions change, the position test in onBindViewHolder must change with them.
        return (position == 4 || position == 5) ? VIEW_TYPE_ITEM2 : VIEW_TYPE_ITEM;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public Button btnlink;
        public TextView aboutprice;
        public ImageView img_android;

        public ViewHolder(View itemView) {
            super(itemView);
            // ad views have none of the offer fields
            if (!(itemView instanceof NativeExpressAdView)) {
                btnlink = (Button) itemView.findViewById(R.id.txtname);
                aboutprice = (TextView) itemView.findViewById(R.id.txtabout);
                img_android = (ImageView) itemView.findViewById(R.id.imgoffer);
            }
        }
    }
}
