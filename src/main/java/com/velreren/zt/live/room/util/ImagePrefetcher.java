/*
 * Warms Fresco's caches for a list of image URLs and checks whether a URL already has a disk cache
 * entry; both go through the global Fresco pipeline, so Fresco must be initialized first.
 */
package com.velreren.zt.live.room.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.velreren.baselib.utils.CollectionUtils;

import java.util.List;

/**
 * 功能：图片缓存
 */

public class ImagePrefetcher {
    /**
     * 批量缓存图片
     *
     * @param urls 图片链接
     */
    public static void prefetchImages(List<String> urls) {
        if (CollectionUtils.isEmpty(urls)) {
            return;
        }

        for (String url : urls) {
            // An empty url is skipped; later urls in the list are still prefetched.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // 在这里使用 imagePipeline.prefetchToXXX() 方法进行预缓存
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // FULL_FETCH lets the request go all the way to the network when the image is not
            // cached yet.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .build();
            // Each URL is prefetched into the decoded bitmap cache and, separately, into the disk
            // cache; neither call waits for completion.
            imagePipeline.prefetchToBitmapCache(imageRequest, null);

            imagePipeline.prefetchToDiskCache(imageRequest, null);
        }
    }

    public static boolean isImageCached(String url){
        ImagePipelineFactory imagePipelineFactory= Fresco.getImagePipelineFactory();
        // Lookup keys are built from the raw URL string; the buffered disk cache is checked first
        // and the main file cache second, and the first hit returns true.
        if(imagePipelineFactory.getMainBufferedDiskCache().containsSync(new SimpleCacheKey(url))){
           return true;
        }

        if(imagePipelineFactory.getMainFileCache().hasKey(new SimpleCacheKey(url))){
            return true;
        }

        return false;
    }
}
