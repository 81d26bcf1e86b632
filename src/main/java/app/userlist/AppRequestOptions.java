/*
 * Narrows the request options type so that each option call returns AppRequestOptions and can be
 * chained without casts at the call site. Every method calls the superclass method of the same
 * name and casts the result. No fields are added, so all option values live in the superclass.
 * AppRequestManager.C uses apply on a fresh instance of this class to carry a plain RequestOptions
 * over into this type.
 */
package app.userlist;

import android.content.res.Resources;

import bitmap.DownsampleStrategy;

import com.bumptech.glide.Priority;

import engine.DiskCacheStrategy;

import load.Key;
import load.Option;
import load.Transformation;

import request.BaseRequestOptions;
import request.RequestOptions;

/**
 * Being final, the class has no subclasses, so these overrides fix each method's return type for
 * good.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Every cast below succeeds only when the superclass returns an AppRequestOptions, such as
     * this same object. Any other returned type throws ClassCastException at the cast.
     */
    @Override
    public AppRequestOptions R() {
        return (AppRequestOptions) super.R();
    }

    @Override
    public AppRequestOptions S() {
        return (AppRequestOptions) super.S();
    }

    @Override
    public AppRequestOptions T() {
        return (AppRequestOptions) super.T();
    }

    /**
     * Both ints pass straight through to the superclass, which decides what they mean.
     */
    @Override
    public AppRequestOptions override(int errorId, int fallbackId){
        return (AppRequestOptions) super.override(errorId, fallbackId);
    }

    @Override
    public AppRequestOptions X(int library_error_icon){
        return (AppRequestOptions) super.X(library_error_icon);
    }

    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public AppRequestOptions set(Option option, Object object) {
        return (AppRequestOptions) super.set(option, object);
    }

    @Override
    public AppRequestOptions signature(Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestOptions h0(boolean value) {
        return (AppRequestOptions) super.h0(value);
    }

    @Override
    public AppRequestOptions theme(Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    @Override
    public AppRequestOptions transform(Transformation transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    public AppRequestOptions n0(boolean flag) {
        return (AppRequestOptions) super.n0(flag);
    }

    /**
     * AppRequestManager.C calls this on a newly constructed AppRequestOptions, with a plain
     * RequestOptions as other, so that defaults end up in this type.
     */
    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> other) {
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    /**
     * The override is public, so callers can copy a set of options and change the copy while
     * keeping this type.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions decode(Class<?> downsampleStrategy) {
        return (AppRequestOptions) super.decode(downsampleStrategy);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public AppRequestOptions h(int library_error_icon) {
        return (AppRequestOptions) super.h(library_error_icon);
    }

    @Override
    public AppRequestOptions i() {
        return (AppRequestOptions) super.i();
    }

    @Override
    public AppRequestOptions Q() {
        return (AppRequestOptions) super.Q();
    }


}
