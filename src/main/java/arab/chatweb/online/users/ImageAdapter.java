/*
 * Shows a list of image URLs as a grid of pictures and reports which one was tapped. Each cell is
 * an ImageView that Glide loads from the URL at that position. The click handler set in
 * onBindViewHolder passes the URL to the OnImageClickListener given in the constructor. The
 * adapter reads the URL list in place, so the item count follows that list's current size.
 */
package arab.chatweb.online.users;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The grid of stock pictures in ChooseFirebaseImageActivity: one square picture per download URL;
 * a tap hands that URL to the listener.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    public interface OnImageClickListener {
        void onImageClick(String url);
    }

    private final List<String> urls;
    private final OnImageClickListener listener;

    public ImageAdapter(List<String> urls, OnImageClickListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // The cell height is half the screen width (1080 px wide gives 540 px tall cells), and the
        // width fills the cell's column.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 2;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String url = urls.get(position);
        Glide.with(holder.itemView).load(url).into((ImageView) holder.itemView);
        // The listener is set again on every bind, so a recycled view always reports the URL now
        // shown in it, not the one it showed earlier.
        holder.itemView.setOnClickListener(v -> listener.onImageClick(url));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
