/*
 * Shows a list of coin packages as buttons in a RecyclerView and reports which package the user
 * taps. onCreateViewHolder inflates item_list, and onBindViewHolder hands off to bindItem.
 * bindItem labels the button with the package title and wires its click through onItemClicked to
 * the listener given at construction.
 */
package arab.chatweb.online;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.userlist.CoinPackage;

import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter {


    /**
     * This is a raw list, and bindItem casts each entry to CoinPackage, so any other element type
     * throws ClassCastException when it is bound.
     */
    private List items;
    private ItemListAdapter.OnItemSelectedListener listener;

    public ItemListAdapter(List items, ItemListAdapter.OnItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    // description of the ViewHolder class
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        AppCompatButton button;

        public ItemViewHolder(View v) {
            super(v);
            button = v.findViewById(R.id.item);
        }
    }

    //define the Interface
    public interface OnItemSelectedListener {
        /**
         * The value passed is the package id from CoinPackage.getId(), not the adapter position.
         */
        void onItemSelected(int packageId);
    }

    /**
     * The listener is called without a null check, so it must be set before any tap.
     */
    private void onItemClicked(CoinPackage coinPackage, View view) {
        listener.onItemSelected(coinPackage.getId());
    }

    public void bindItem(ItemListAdapter.ItemViewHolder holder, int index) {
        final CoinPackage coinPackage = (CoinPackage) items.get(index);
        holder.button.setText(coinPackage.getTitle());
        // Setting the click listener on every bind replaces the one left on a recycled row, so a
        // tap reports the package now shown.
        holder.button.setOnClickListener(view -> {
            onItemClicked(coinPackage, view);
        });
    }

    @Override
    public ItemListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list, parent, false);
        return new ItemListAdapter.ItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemListAdapter.ItemViewHolder) holder, position);
    }
}
