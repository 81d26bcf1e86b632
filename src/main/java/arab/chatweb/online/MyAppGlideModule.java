package arab.chatweb.online;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

import g1.a_2;

@GlideModule
public class MyAppGlideModule extends a_2 {
    @Override
    public void a(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }
}
