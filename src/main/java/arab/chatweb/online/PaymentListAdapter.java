/*
 * Shows payment rows from a list of HashMaps. Position 1 is a text-only about row, and every other
 * position is a payment row with a title button, a description and a fixed image. Both the view
 * type and the binding depend only on position, so the list's about entry must sit at index 1.
 */
package arab.chatweb.online;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

class PaymentListAdapter extends RecyclerView.Adapter {

    /**
     * Each element is a HashMap read with the keys "namepay" and "aboutpay". The list is kept by
     * reference.
     */
    private ArrayList items;
    private Activity activity;
    private final int typePayment = 0;
    private final int typeAbout = 1;
    private HashMap currentItem;


    PaymentListAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * For example, a three-row list gives types 0, 1, 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 1) {
            return typeAbout;
        } else {
            return typePayment;
        }
    }

    /**
     * Both layouts share one holder class. Views whose ids a layout lacks come back null from
     * findViewById.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == typeAbout) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrowabout, parent, false);
            holder = new PaymentViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrowpayment, parent, false);
            holder = new PaymentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentViewHolder rowHolder = null;
        currentItem = new  HashMap();
        currentItem = (HashMap) items.get(position);


        // This must match getItemViewType's position test, because the about layout is not given
        // the button and image that the other branch sets.
        if (position == 1) {
            rowHolder = (PaymentViewHolder) holder;
            rowHolder.aboutText.setText((CharSequence)currentItem.get("aboutpay"));
        } else {
            rowHolder = (PaymentViewHolder) holder;
            rowHolder.nameButton.setText((CharSequence)currentItem.get("namepay"));
            rowHolder.aboutText.setText((CharSequence)currentItem.get("aboutpay"));
            // Glide loads the same drawable into every payment row, tied to the activity's
            // lifecycle.
            com.bumptech.glide.Glide.with(activity).load(R.drawable.vip_payment).into(rowHolder.imageView);
        }

    }

    /**
     * Holds the views from either layout. A field stays null when its id is absent.
     */
    private class PaymentViewHolder extends RecyclerView.ViewHolder {

        public Button nameButton;
        public TextView aboutText;
        public ImageView imageView;

        public PaymentViewHolder(View itemView) {
            super(itemView);

            nameButton = itemView.findViewById(R.id.buttonrowtitle);
            aboutText = itemView.findViewById(R.id.rowabout);
            imageView = itemView.findViewById(R.id.rowimage);



        }
    }


}
