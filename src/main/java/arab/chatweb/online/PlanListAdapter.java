/*
 * Shows subscription plan rows from a list of HashMaps. Positions 0 to 4 use a header layout with
 * a promo button, position 5 is an about row, and position 6 onward use a footer layout.
 * onBindViewHolder works in two stages: first per-position promo setup for 0 to 4, then a final
 * if/else chain that fills the name, about text, background or image. Views are read from each map
 * by the keys "name" and "about". Promo labels, colours and sizes are fixed in code.
 */
package arab.chatweb.online;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

class PlanListAdapter extends RecyclerView.Adapter {

    private ArrayList items;
    private Activity activity;
    /**
     * These three constants are the values getItemViewType returns and onCreateViewHolder switches
     * on.
     */
    private final int typeHeader = 0;
    private final int typeAbout = 1;
    private final int typeFooter = 2;
    private HashMap currentItem;

    PlanListAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * For example, positions 0 to 7 map to types 0,0,0,0,0,1,2,2.
     */
    @Override
    public int getItemViewType(int position) {
        if (position==5) {
            return typeAbout;
        } else if (position<5){
            return typeHeader;
        } else {
            return typeFooter;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout into the same holder class, so fields whose ids a
        // layout lacks stay null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == typeAbout) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrowabout, parent, false);
            holder = new PlanViewHolder(view);
        } else if(viewType == typeHeader){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrowplanheader, parent, false);
            holder = new PlanViewHolder(view);
        } else if(viewType == typeFooter){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrowplanfooter, parent, false);
            holder = new PlanViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlanViewHolder planViewHolder = null;
        currentItem = new  HashMap();

        currentItem = (HashMap) items.get(position);

        // Positions 0 to 4 each show the promo button with a fixed label. These blocks run before
        // the final chain below, not instead of it.
        if (position == 0) {
            planViewHolder = (PlanViewHolder) holder;
            planViewHolder.promoButton.setVisibility(View.VISIBLE);
            planViewHolder.promoButton.setText("إشتراك 6 شهور");
        }

        if (position == 1) {
            planViewHolder = (PlanViewHolder) holder;
            planViewHolder.promoButton.setVisibility(View.VISIBLE);
            planViewHolder.promoButton.setText("7 \u0623\u064a\u0640\u0640\u0627\u0645!");
        }

        if (position == 2) {
            planViewHolder = (PlanViewHolder) holder;
            planViewHolder.promoButton.setVisibility(View.VISIBLE);
            // Only position 2 gets the tinted background and a promo width of 900. LayoutParams
            // width is in pixels, so the on-screen size depends on screen density.
            planViewHolder.container.setBackgroundColor(Color.parseColor("#fbe0e2"));

            ViewGroup.LayoutParams params = planViewHolder.promoButton.getLayoutParams();
            params.width = 900; // Pass width you need to set with integer value
            planViewHolder.promoButton.setLayoutParams(params);

            planViewHolder.promoButton.setText("\u0641\u062a\u0631\u0629 \u062a\u062c\u0631\u064a\u0628\u064a\u0629 \u0645\u062c\u0627\u0646\u064a\u0629 - \u0627\u0644\u0623\u0643\u0640\u062b\u0640\u0631 \u0637\u0640\u0640\u0644\u0640\u0640\u0628\u0640\u0627\u064b");
        }

        if (position == 3) {
            planViewHolder = (PlanViewHolder) holder;
            planViewHolder.promoButton.setVisibility(View.VISIBLE);
            planViewHolder.promoButton.setText("12 \u0634\u0647\u0631 \u062a\u0640\u0640\u062e\u0640\u0641\u0640\u0640\u064a\u0640\u0640\u0636 60%");
        }
        if (position == 4) {
            planViewHolder = (PlanViewHolder) holder;
            planViewHolder.promoButton.setVisibility(View.VISIBLE);
            planViewHolder.promoButton.setText("3 \u0634\u0647\u0648\u0631 \u0628\u0627\u0644\u0640\u0633\u0639\u0640\u0631 \u0627\u0644\u0623\u0641\u0640\u0636\u0640\u0644");
        }
        // In the final chain, 5 sets only the about text. 6 sets the name and a white background.
        // Every other position, meaning 0 to 4 and 7 onward, also sets the name, about text and
        // image, so header rows get these after their promo setup.
        if (position == 5) {
            planViewHolder = (PlanViewHolder) holder;
            planViewHolder.aboutText.setText((CharSequence)currentItem.get("about"));
        }

        else if (position == 6) {
            planViewHolder = (PlanViewHolder) holder;
            planViewHolder.nameButton.setText((CharSequence)currentItem.get("name"));
            planViewHolder.container.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        else {
            planViewHolder = (PlanViewHolder) holder;
            planViewHolder.nameButton.setText((CharSequence)currentItem.get("name"));
            planViewHolder.aboutText.setText((CharSequence)currentItem.get("about"));

            // Uses the application context, so the load is not tied to this activity's lifecycle.
            // The same drawable goes into every such row.
            com.bumptech.glide.Glide.with(MyApplication.getAppContext()).load(R.drawable.jarir).into(planViewHolder.imageView);

        }

    }

    /**
     * Holds the views from all three layouts. A field stays null when its id is absent from the
     * inflated layout.
     */
    private class PlanViewHolder extends RecyclerView.ViewHolder {

        public Button nameButton;
        public Button promoButton;
        public TextView aboutText;
        public ImageView imageView;
        public RelativeLayout container;

        public PlanViewHolder(View itemView) {
            super(itemView);

            nameButton = itemView.findViewById(R.id.buttonrowtitle);
            promoButton = itemView.findViewById(R.id.buttonrowpromo);
            aboutText = itemView.findViewById(R.id.rowabout);
            imageView = itemView.findViewById(R.id.rowimage);
            container = itemView.findViewById(R.id.rowcontainer);


        }
    }


}
