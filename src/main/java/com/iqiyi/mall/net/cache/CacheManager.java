/*
 * Stores string responses on disk in a DiskLruCache under the app's cache directory, with each key
 * turned into an MD5 hex string, behind a lazily created singleton. The constructor opens the
 * cache only when more than 10 MiB is usable. If opening is skipped or fails, the field stays
 * null, so getCache returns null, putCache does nothing and removeCache returns false. setCache
 * hands each write to a new thread, while the other operations run on the caller's thread.
 */
package com.iqiyi.mall.net.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.LogUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

public final class CacheManager {
    public static final String TAG = "CacheManager";
    private static final String CACHE_DIR = "responses";
    /**
     * Caps the cache at 10 × 1024 × 1024 = 10,485,760 bytes, beyond which DiskLruCache evicts the
     * least recently used entries; the constructor also requires this much free space before
     * opening.
     */
    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * The cache is opened with one value per entry, so index 0 is the only slot.
     */
    private static final int DISK_CACHE_INDEX = 0;
    private DiskLruCache mDiskLruCache;

    /**
     * Produces a 32-character lowercase hex string from any key. Each byte is masked to 0–255 and
     * padded to two digits, so 0x0A gives "0a" and -1 gives "ff". If hashing throws, the raw
     * content is returned unchanged.
     */
    public static String encryptMD5(String content) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] result = digest.digest(content.getBytes("UTF-8"));
            final StringBuilder sb = new StringBuilder(result.length * 2);
            for (byte b : result) {
                final int t = (b & 0xFF);
                if (t < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(t));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Returns the installed versionCode, or 0 when the package info cannot be read. DiskLruCache
     * discards existing entries when opened with a different version, so an app update clears
     * cached responses.
     */
    private int getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private File getDiskCacheDir(Context context, String name) {
        final String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + name);
    }

    public static CacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getCache(String key) {
        if (mDiskLruCache == null)
            return null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            // Hashes the key the same way putCache does, so the same string reaches the same
            // entry; a null snapshot means nothing is stored.
            final DiskLruCache.Snapshot snapshot = mDiskLruCache.get(encryptMD5(key));
            if (snapshot == null)
                return null;
            fis = (FileInputStream) snapshot.getInputStream(DISK_CACHE_INDEX);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            byte[] data = bos.toByteArray();
            // Decodes with the platform default charset, the same one putCache encodes with.
            return new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void putCache(String key, String cache) {
        if (mDiskLruCache == null)
            return;
        DiskLruCache.Editor edit;
        OutputStream ops = null;
        try {
            edit = mDiskLruCache.edit(encryptMD5(key));
            // DiskLruCache returns null while the entry is already being edited, and in that case
            // this write is dropped.
            if (edit == null)
                return;
            ops = edit.newOutputStream(DISK_CACHE_INDEX);
            ops.write(cache.getBytes());
            ops.flush();
            edit.commit();
            // Commit publishes the new value, and flushing the cache also writes its journal to
            // disk.
            mDiskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ops != null) {
                try {
                    ops.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean removeCache(String key) {
        try {
            if (mDiskLruCache != null)
                return mDiskLruCache.remove(encryptMD5(key));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each call starts a fresh thread and returns at once, so a getCache made right after may
     * still see the old value or none.
     */
    public void setCache(String key, String cache) {
        new Thread() {
            @Override
            public void run() {
                CacheManager.this.putCache(key, cache);
            }
        }.start();
    }

    private CacheManager() {
        Context context = MallBaseApplication.getInstance();
        File diskCacheDir = getDiskCacheDir(context, CACHE_DIR);
        if (!diskCacheDir.exists()) {
            boolean result = diskCacheDir.mkdirs();
            LogUtils.d(TAG, "!diskCacheDir.exists() --- diskCacheDir.mkdirs()=" + result);
        }

        if (diskCacheDir.getUsableSpace() > DISK_CACHE_SIZE) {
            try {
                mDiskLruCache = DiskLruCache.open(diskCacheDir, getAppVersion(context), 1, DISK_CACHE_SIZE);
                LogUtils.d(TAG, "mDiskLruCache created");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and INSTANCE is built at that
     * point.
     */
    private static final class InstanceHolder {
        private static final CacheManager INSTANCE = new CacheManager();
    }
}
