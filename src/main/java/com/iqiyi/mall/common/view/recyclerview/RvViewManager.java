/*
 * Registers RecyclerView item view classes by a numeric view type and derives grid spans from
 * them. A holder-class singleton runs init() once, on the first getInstance(), which scans the
 * app's dex for BaseRvItemView subclasses carrying RvItem and fills viewMap, so setContext must be
 * called before that first access. getSpanCounts folds every registered column count into one
 * total through getLCM, and getSpanSize divides that total per view type, caching both results.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;

import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;

import dalvik.system.DexFile;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

/**
 * @Description: RecyclerView Item按照annotation绑定对应viewType\itemView\Spancount
 */
public class RvViewManager {
    private final String TAG = RvViewManager.class.getSimpleName();
    private final HashMap<Integer, ViewInfo> viewMap = new HashMap<>();//viewType----viewClass映射
    private int spanCount = 0;//总列数
    private HashMap<Integer, Integer> spanSizeMap; //每个viewType占Spancount
    /**
     * Static so it can be set before the singleton exists; init reads it from the constructor, and
     * a null value makes the dex scan fail inside its try block, leaving viewMap empty.
     */
    private static Context context;

    private static final class ViewManagerHolder {
        private static final RvViewManager INSTANCE = new RvViewManager();
    }

    public static final RvViewManager getInstance() {
        return ViewManagerHolder.INSTANCE;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    private RvViewManager() {
        init();
    }

    /**
     * Euclid's algorithm by recursion on (smaller, larger mod smaller): for 12 and 18, 18 % 12 =
     * 6, then 12 % 6 = 0, giving 6. A zero argument makes the modulo throw ArithmeticException.
     */
    public int getGCD(int a, int b) {
        int c = a > b ? a : b;
        a = a < b ? a : b;
        b = c % a;
        return b != 0 ? getGCD(a, b) : a;
    }

    public int getLCM(int a, int b) {
        // Product divided by the GCD, e.g. 4 and 6 give 24 / 2 = 12.
        int lcm = (a * b) / getGCD(a, b);
        LogUtils.d(TAG, "getLCM:lcm = " + lcm);
        return lcm;
    }


    public int getSpanCounts() {
        // Computed once and then cached: the total starts at the screen width and becomes its LCM
        // with every registered spanCount, so each item's count divides it evenly; with width 1080
        // and counts 4 and 3, the LCM stays 1080. Types that getViewType registers later do not
        // change the cached value.
        if (spanCount == 0) {
            spanCount = Utils.getScreenWidth(context);
            // The outer loop repeats the same fold viewMap.size() times, and taking the LCM with a
            // value already included changes nothing, so the repeats leave the first pass's
            // result.
            for (int i = 0; i < viewMap.size(); i++) {
                Set<Integer> keySet = viewMap.keySet();
                for (int key : keySet) {
                    ViewInfo viewInfo = viewMap.get(key);
                    spanCount = getLCM(spanCount, viewInfo.getSpanCount());
                }
            }
        }
        LogUtils.d(TAG, "getSpanCount:" + spanCount);
        return spanCount;
    }

    public int getSpanSize(int viewType) {
        int spanSize = 0;
        if (spanSizeMap == null) {
            spanSizeMap = new HashMap<>();
        }
        // Sizes are cached per view type on first request. A non-zero spanPercent takes that
        // fraction of the total, truncated (1080 * 0.5 = 540); otherwise the total is split by
        // spanCount (1080 / 4 = 270). An unregistered type returns 0 and is not cached.
        if (spanSizeMap != null && spanSizeMap.containsKey(viewType)) {
            spanSize = spanSizeMap.get(viewType);
        } else {
            if (viewMap != null && viewMap.containsKey(viewType)) {
                if (viewMap.get(viewType).getSpanPercent() != 0) {
                    spanSize = (int) (getSpanCounts() * viewMap.get(viewType).getSpanPercent());
                } else {
                    spanSize = getSpanCounts() / viewMap.get(viewType).getSpanCount();
                }
                spanSizeMap.put(viewType, spanSize);
            }
        }
        LogUtils.d(TAG, "getSpanSize:viewType = " + viewType + ",spanSize = " + spanSize);
        return spanSize;
    }

    public Class<? extends BaseRvItemView> getViewClass(int viewType) {
        if (viewMap != null && viewMap.containsKey(viewType)) {
            return viewMap.get(viewType).getViewClass();
        }
        return null;
    }


    /**
     * Classes are matched by identity. An unregistered class with an RvItem annotation is registered
     * now; one without gets Integer.MIN_VALUE + 1.
     */
    public int getViewType(Class<? extends BaseRvItemView> viewClass) {
        Set<Integer> keySet = viewMap.keySet();
        for (int key : keySet) {
            if (viewMap.get(key).getViewClass() == viewClass) {
                return key;
            }
        }
        // Where no dex could be scanned (a JVM host), an item class registers itself on first use.
        RvItem item = viewClass == null ? null : viewClass.getAnnotation(RvItem.class);
        if (item != null) {
            viewMap.put(item.id(), new ViewInfo(viewClass, item.spanCount()));
            return item.id();
        }
        return Integer.MIN_VALUE + 1;
    }

    //扫描dex中带RvItem注解的itemView并注册
    public void init() {
        DexFile df = null;
        try {
            df = new DexFile(context.getPackageCodePath());
            for (Enumeration<String> iterator = df.entries(); iterator.hasMoreElements(); ) {
                String className = iterator.nextElement();

                // Only class names containing the fixed package prefix are loaded, and
                // Class.forName also initializes each loaded class.
                if (!className.contains("com.iqiyi.mall.rainbow")) {
                    continue;
                }

                Class<?> aClass = null;
                try {
                    aClass = Class.forName(className);
                    if (aClass != null && BaseRvItemView.class.isAssignableFrom(aClass)) {
                        RvItem clazz = aClass.getAnnotation(RvItem.class);
                        if (clazz != null) {
                            LogUtils.d("RvViewManager,", " class =" + aClass.getName() + ",id =" + clazz.id());
                            // A repeated id overwrites the class registered earlier under it.
                            viewMap.put(clazz.id(), new ViewInfo(aClass, clazz.spanCount()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (df != null) {
                try {
                    df.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
