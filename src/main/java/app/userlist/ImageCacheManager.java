/*
 * A process-wide singleton that holds one Volley RequestQueue and an ImageLoader whose image cache
 * is a BitmapLruCache. The first getInstance call fixes the context, and later calls return that
 * instance and ignore their argument.
 */
package app.userlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCacheManager {
    private Context context;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    private com.android.volley.RequestQueue requestQueue;

    private static ImageCacheManager instance;

    public static synchronized ImageCacheManager getInstance(Context context){
        if(instance == null){
            instance = new ImageCacheManager(context);
        }
        return instance;
    }
    /**
     * context must be assigned before the ImageLoader is built, because the anonymous cache's
     * field initializer reads it through getContext when that object is created.
     */
    private ImageCacheManager(Context context){
        this.context = context;

        // requestQueue is still null at this point, so getRequestQueue creates it from the
        // application context.
        requestQueue = getRequestQueue();

        imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue,
                new com.android.volley.toolbox.ImageLoader.ImageCache() {
                    private final LruCache<String, Bitmap>
                            cache = new BitmapLruCache(
                            getContext(ImageCacheManager.this));

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }
                });
    }

    public void addRequest(com.android.volley.Request request){
        getRequestQueue().add(request);
    }

    public com.android.volley.RequestQueue getRequestQueue(){
        if(requestQueue == null){
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * Static accessor that the anonymous ImageCache uses to reach the enclosing instance's
     * context.
     */
    static Context getContext(ImageCacheManager imageCacheManager) {
        return imageCacheManager.context;
    }
}
