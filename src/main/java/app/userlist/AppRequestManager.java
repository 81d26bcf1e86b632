/*
 * Supplies app-typed request builders and keeps default options in the app's own options type. as
 * is the one place that constructs AppRequestBuilder. The other builder-returning methods cast
 * whatever the superclass returns to the narrower type. C turns a plain RequestOptions into an
 * AppRequestOptions before passing it up.
 */
package app.userlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import request.RequestOptions;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The superclass always receives an AppRequestOptions. An instance already of that type is
     * passed through, and anything else is merged by apply into a newly constructed
     * AppRequestOptions, which is passed instead.
     */
    @Override
    protected void C(@NonNull RequestOptions toSet) {
        if (toSet instanceof AppRequestOptions) {
            super.C(toSet);
        } else {
            super.C(new AppRequestOptions().apply(toSet));
        }
    }

    // ----- Loads requests of a given type -----
    @NonNull
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // a and b fill the constructor's glide and context slots, and this manager fills
        // requestManager.
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    // ----- Loads Bitmap requests -----
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Bitmap> l() {
        // These casts, and those in the load overloads, hold only if the superclass obtains its
        // builders through the overridden as.
        return (AppRequestBuilder<Bitmap>) super.l();
    }

    // ----- Loads Drawable requests -----
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Drawable> m() {
        return (AppRequestBuilder<Drawable>) super.m();
    }
    /**
     * synchronized holds this manager's monitor for the whole superclass call; the result is cast
     * back so chaining keeps this subclass.
     */
    @NonNull
    @CheckResult
    @Override
    public synchronized AppRequestManager B(@NonNull RequestOptions requestOptions) {
        return (AppRequestManager) super.B(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Bitmap> load(@Nullable Bitmap bitmap) {
        return (AppRequestBuilder<Bitmap>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (AppRequestBuilder<Drawable>) super.load(uri);
    }
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.load(resourceId);
    }
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable Object model) {
        return (AppRequestBuilder<Drawable>) super.load(model);
    }
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) super.load(string);
    }
}
