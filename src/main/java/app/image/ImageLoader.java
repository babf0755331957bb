/*
 * Bridges the banner library's image loader to Glide: each banner page asks displayImage for its
 * picture, and Glide loads the path, caches it on disk with its automatic strategy and
 * centre-crops it into the view.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads the home banners' images (URLs) into the banner pages with Glide.
 */
public class ImageLoader extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .into(imageView);
    }
}
