package arab.chatweb.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;

/**
 * A photo shown over the whole screen (zoomable), from a bitmap already at hand or else from its
 * URL, with a close button. It shows itself over the view that was tapped.
 */
public class PhotoFullPopupWindow extends PopupWindow {

    public PhotoFullPopupWindow(Context context, int layout, View anchor, String imageUrl, Bitmap bitmap) {
        super(LayoutInflater.from(context).inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = getContentView();
        ImageView photo = view.findViewById(R.id.popup_photo_full_image);
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
        } else {
            Glide.with(context).load(imageUrl).into(photo);
        }
        view.findViewById(R.id.popup_close_button).setOnClickListener(v -> dismiss());
        setOutsideTouchable(true);
        setFocusable(true);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
