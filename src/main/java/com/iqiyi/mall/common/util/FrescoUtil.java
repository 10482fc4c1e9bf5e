/*
 * Wraps the Fresco image pipeline to load images into SimpleDraweeView, prefetch them, inspect the
 * caches and fetch bitmaps. initialize must run before the other methods, because every path goes
 * through Fresco's static pipeline. Most URL loads go through configDraweeView, which uses the
 * view's tag to record the last URL that finished loading. That tag lets it skip reloading the
 * same URL, and it is cleared on failure. A static map from URL to local file path, filled by
 * setCache, gives a fallback: on failure the view shows the mapped file, and on success the entry
 * is removed.
 */
package com.iqiyi.mall.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.mall.common.R;

import java.io.File;

public class FrescoUtil {
    private static final String IMG_DEFAULT = "http://img.example/common/fix/test11.png";

    /**
     * Keys are image URLs and values are plain file paths without a scheme. The map is shared by
     * every view and is not synchronized. An entry stays until a load of the same URL succeeds or
     * removeCache is called.
     */
    protected static ArrayMap<String, String> cacheMap = new ArrayMap<>();
    
    public static void initialize (Context context) {
        // Downsampling lets the ResizeOptions set by the load methods decode images at a reduced
        // size.
        ImagePipelineConfig config = ImagePipelineConfig
                .newBuilder(context)
                .setDownsampleEnabled(true)
                .build();

        Fresco.initialize(
                context,
                config
        );
    }

    public static void loadingImage(final SimpleDraweeView draweeView, final String url,final String defaultImageUrl, ImageLoadListener listener) {
        if (draweeView == null) {
            return ;
        }

        // An empty or null url is replaced by the caller's default URL rather than the built-in
        // one.
        configDraweeView(draweeView,
                TextUtils.isEmpty(url) ? defaultImageUrl : url, listener);
    }

    /**
     * No null checks. The width and height set the decode target through ResizeOptions, not the
     * view size.
     */
    public static void loadingSDImage(SimpleDraweeView draweeView, String url, int width, int height) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }

    public static void loadingImage(final SimpleDraweeView draweeView, final String url) {
        // The cast picks the listener overload, because a bare null would be ambiguous with the
        // String defaultImageUrl overload.
        loadingImage(draweeView, url, (ImageLoadListener) null);
    }

    public static void loadingImage(final SimpleDraweeView draweeView, final String url, ImageLoadListener listener) {
        if (draweeView == null) {
            return ;
        }

        configDraweeView(draweeView,
                TextUtils.isEmpty(url) ? IMG_DEFAULT : url, listener);
    }

    public static void loadingSDImage(SimpleDraweeView draweeView, String path) {
        // Expects an absolute file path, which gets the file scheme prefix. The failure fallback
        // in configDraweeView uses it.
        Uri uri = Uri.parse("file://" + path);
        draweeView.setImageURI(uri);
    }

    protected static void configDraweeView(final SimpleDraweeView draweeView,
                                           final String url, final ImageLoadListener listener) {
        // The listener is built before the skip check but only takes effect if a controller is
        // actually set below.
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // A successful load drops the fallback entry, so the local file is used only until
                // the URL has loaded once.
                removeCache(url);
                if (listener!=null) {
                    listener.onFinalImageSet();

                }
                if (draweeView != null && !TextUtils.isEmpty(url)) {
                    // The tag records the URL that finished, which the skip check below compares
                    // against.
                    draweeView.setTag(url);
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                super.onFailure(s, throwable);
                // 加载失败时改用本地缓存的文件
                String message = getCache(url);
                if (!TextUtils.isEmpty(message)) {
                    loadingSDImage(draweeView, message);
                    if (listener!=null) {
                        listener.onFinalImageSet();
                    }
                    return;
                }

                if (listener!=null) {
                    listener.onFailure();
                }
                if (draweeView != null) {
                    // Clearing the tag lets the next call for the same URL try again instead of
                    // being skipped.
                    draweeView.setTag(null);
                }
            }

        };

        // Skips only when this view already finished loading this exact URL. The tag is set only
        // on success, so two calls for the same URL before the first one completes both proceed.
        if (!TextUtils.isEmpty(url)
                && draweeView.getTag() != null
                && url.equals(draweeView.getTag().toString())) {
            return;
        }
        
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Prefers the measured size. Before layout that is 0, so it falls back to the layout
        // params, whose match/wrap values are negative. The w > 0 && h > 0 check then leaves the
        // request without resizing.
        int w = draweeView.getWidth() > 0 ? draweeView.getWidth()
                : (draweeView.getLayoutParams() != null ? draweeView.getLayoutParams().width : 0);
        int h = draweeView.getHeight() > 0 ? draweeView.getHeight()
                : (draweeView.getLayoutParams() != null ? draweeView.getLayoutParams().height : 0);
        if (w > 0 && h > 0) {
            builder.setResizeOptions(new ResizeOptions(w, h));
        }
        ImageRequest request = builder.build();

        PipelineDraweeControllerBuilder controllerBuilder =
                Fresco.newDraweeControllerBuilder();

        controllerBuilder.setImageRequest(request)
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(true);

        DraweeController controller = controllerBuilder.build();

        draweeView.setController(controller);
    }


    public static void loadingImage(final SimpleDraweeView draweeView, final Uri uri) {
        draweeView.setImageURI(uri);
    }


    /**
     * An empty URL returns without touching the view, unlike loadingImage(view, url), which would
     * show the default image.
     */
    public static void loadingImage(SimpleDraweeView draweeView, GenericDraweeHierarchy hierarchy, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (draweeView == null) {
            return;
        }
        draweeView.setHierarchy(hierarchy);
        // Clearing the tag stops the skip check from blocking a reload under the new hierarchy.
        draweeView.setTag(null);
        loadingImage(draweeView, url);
    }

    public static void loadingImage(Context appContext, SimpleDraweeView animView, String url, ScalingUtils.ScaleType scaleType) {
        // Placeholder and failure both use a color resource, with a 100 ms fade. The rounding
        // params are copied from the view's current hierarchy, so its corners survive the
        // hierarchy replacement.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(appContext.getResources())
                .setFadeDuration(100)
                .setPlaceholderImage(R.color.f5)
                .setFailureImage(R.color.f5)
                .setPlaceholderImageScaleType(scaleType)
                .setActualImageScaleType(scaleType)
                .setRoundingParams(animView.getHierarchy().getRoundingParams())
                .build();

        FrescoUtil.loadingImage(animView, hierarchy, url);
    }

    public static void prefetchToDiskCache(final String url, final ImageLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest imageRequest =
                ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(url))
                        .build();

        // Downloads to the disk cache only, without decoding, at high priority.
        DataSource<Void> dataSource =
                Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null, Priority.HIGH);


        // CallerThreadExecutor runs the callbacks on whichever thread the pipeline notifies from,
        // so the listener may be called off the main thread. Cancellation is reported as a
        // failure.
        dataSource.subscribe(
                new DataSubscriber<Void>() {
                    @Override
                    public void onCancellation(DataSource<Void> dataSource) {
                        if (listener!=null) {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(DataSource<Void> dataSource) {
                        if (listener!=null) {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onNewResult(DataSource<Void> dataSource) {
                        if (listener!=null) {
                            listener.onFinalImageSet();
                        }
                    }

                    @Override
                    public void onProgressUpdate(DataSource<Void> dataSource) {
                    }
                },
                CallerThreadExecutor.getInstance());
    }

    public interface ImageLoadListener {
        void onFinalImageSet();
        void onFailure();
    }

    public static void showImageBitmap(SimpleDraweeView sdv, Drawable drawable) {
        if (drawable == null || sdv == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = sdv.getHierarchy();
        // Changes only the placeholder of the existing hierarchy, so it shows whenever no final
        // image is set.
        hierarchy.setPlaceholderImage(drawable);
        sdv.setHierarchy(hierarchy);
    }

    public static void showImageBitmap(SimpleDraweeView sdv, int resId) {
        // Resource ids of 0 or less are treated as invalid and ignored.
        if (resId <= 0) {
            return;
        }
        if(sdv == null) {
            return;
        }
        showImageBitmap(sdv, sdv.getResources().getDrawable(resId));
    }

    public static void showImageResource(Context context, SimpleDraweeView simpleDraweeView, int resourceId) {
        if (resourceId <= 0) {
            return;
        }

        if (simpleDraweeView == null) {
            return;
        }

        String url = "res://" + context.getPackageName() + "/" + resourceId;

        Uri uri = Uri.parse(url);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        simpleDraweeView.setController(controller);
    }

    public static boolean isInDiskCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        // A synchronous disk-cache lookup that blocks the calling thread.
        return Fresco.getImagePipeline().isInDiskCacheSync(uri);
    }

    public static void removeFromDiskCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // Evicts the URL only from the disk cache; memory caches are left alone.
        Fresco.getImagePipeline().evictFromDiskCache(uri);
    }

    public static String getBitmapCachePath(String url) {
        if (TextUtils.isEmpty(url)){
            return "";
        }
        FileCache fileCache = Fresco.getImagePipelineFactory().getMainFileCache();
        // The cache key is built directly from the URL string. Returns "" when the resource or its
        // file is missing.
        FileBinaryResource resource = (FileBinaryResource) fileCache.getResource(new SimpleCacheKey(url));
        File localFile = null;
        if (resource != null) {
            localFile = resource.getFile();
        }
        if (localFile != null) {
            return localFile.getPath();
        }
        return "";
    }

    public static Bitmap getBitmapFromCache(String url) {
        if (TextUtils.isEmpty(url)){
            return null;
        }

        Uri uri = Uri.parse(url);
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        DataSource<CloseableReference<CloseableImage>>  dataSource
                = Fresco.getImagePipeline().fetchImageFromBitmapCache(imageRequest, CallerThreadExecutor.getInstance());
        try {
            CloseableReference<CloseableImage> result = dataSource.getResult();
            if(result == null) {
                return null;
            }
            try {
                Bitmap bitmap = ((CloseableBitmap) result.get()).getUnderlyingBitmap();
                if(bitmap != null) {
                    // Returns an immutable copy, because the cached bitmap belongs to the
                    // reference that the finally block closes. The data source is closed on every
                    // path.
                    return bitmap.copy(bitmap.getConfig(), false);
                }
            } finally {
                CloseableReference.closeSafely(result);
            }
        } finally {
            dataSource.close();
        }
        return null;
    }

    public static void getBitmapFromUrl(Context context, String url, BitmaploadListener listener) {
        ImageRequest imageRequest =ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setAutoRotateEnabled(true)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // Closes the data source only once the final non-null result arrives. The listener
                // is called for every result, including null.
                if (dataSource.isFinished() && bitmap != null) {
                    dataSource.close();
                }
                listener.onLoadBitmap(bitmap);
            }
            @Override
            public void onFailureImpl(DataSource dataSource) {
                // A failure is delivered as a null bitmap.
                if(dataSource != null)
                    dataSource.close();
                // 提示失败
                listener.onLoadBitmap(null);
            }
        }, CallerThreadExecutor.getInstance());

    }

    public interface BitmaploadListener {
        void onLoadBitmap(Bitmap bitmap);
    }
    
    public static boolean isGif(String url){
        // A case-sensitive suffix check: "a.GIF" or a URL with a query string after ".gif" gives
        // false.
        return !TextUtils.isEmpty(url) && url.endsWith(".gif");
    }
    
    public static void setCache(String id, String path) {
        // Empty ids or paths are ignored, so getCache never returns an empty path from this map.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(path)) {
            cacheMap.put(id, path);
        }
    }
    
    public static void removeCache(String id) {
        // Called by every successful load in configDraweeView.
        cacheMap.remove(id);
    }
    
    public static String getCache(String id) {
        return cacheMap.get(id);
    }
}
