/*
 * Narrows Glide's RequestBuilder so that each chained call returns an AppRequestBuilder instead of
 * the base type. Every override here calls the superclass method of the same name and casts the
 * result. The class declares no fields, so all option state and loading behavior stay in the
 * superclass. Instances are created by AppRequestManager.as, so callers can chain load, option and
 * listener calls and keep this type to the end of the chain.
 */
package app.userlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bitmap.DownsampleStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import engine.DiskCacheStrategy;

import load.DecodeFormat;
import load.Key;
import load.Option;
import load.Transformation;

import request.BaseRequestOptions;
import request.RequestListener;

/**
 * Every override keeps TranscodeType, the class given as transcodeClass, so a chain of calls never
 * changes the resource type being requested.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so code outside app.userlist gets builders through AppRequestManager.as;
     * all four arguments go unchanged to the superclass.
     */
    AppRequestBuilder(@NonNull Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager,transcodeClass,context);
    }

    /**
     * Each method below follows one rule: call the superclass method, then cast the returned
     * builder back to AppRequestBuilder. The cast succeeds only when that object really is an
     * AppRequestBuilder, and throws ClassCastException otherwise.
     */
    @Override
    public  AppRequestBuilder<TranscodeType> o0(RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.o0(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * Returns the superclass copy under this builder's type, so one configured chain can be
     * branched into several requests without casts.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.decode(downsampleStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(
            @NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> h(int library_error_icon) {
        return (AppRequestBuilder<TranscodeType>) super.h(library_error_icon);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> i() {
        return (AppRequestBuilder<TranscodeType>) super.i();
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        return (AppRequestBuilder<TranscodeType>) super.format(format);
    }


    @Override
    public AppRequestBuilder<TranscodeType> C0(@Nullable RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.C0(requestListener);
    }

    /**
     * The five load overloads differ only in model type. Java picks one at compile time from the
     * argument's static type, so a String held in an Object variable goes to load(Object).
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (AppRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Uri resourceUri) {
        return (AppRequestBuilder<TranscodeType>) super.load(resourceUri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> Q() {
        return (AppRequestBuilder<TranscodeType>) super.Q();
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> R() {
        return (AppRequestBuilder<TranscodeType>) super.R();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> S() {
        return (AppRequestBuilder<TranscodeType>) super.S();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> T() {
        return (AppRequestBuilder<TranscodeType>) super.T();
    }
    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> override(int resourceId, int libraryResourceIcon) {
        return (AppRequestBuilder<TranscodeType>) super.override(resourceId, libraryResourceIcon);
    }
    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> X(int drawableResId) {
        return (AppRequestBuilder<TranscodeType>) super.X(drawableResId);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> set(@NonNull Option option,
                                              @NonNull Object y) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, y);
    }

    @NonNull
    @Override
    public  AppRequestBuilder<TranscodeType> signature(
            @NonNull Key key) {
        return (AppRequestBuilder<TranscodeType>) super.signature(key);
    }


    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> h0(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.h0(skipMemoryCache);
    }
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> theme(Resources.Theme theme) {
        return (AppRequestBuilder<TranscodeType>) super.theme(theme);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> n0(boolean isTransformationRequired) {
        return (AppRequestBuilder<TranscodeType>) super.n0(isTransformationRequired);
    }
}
