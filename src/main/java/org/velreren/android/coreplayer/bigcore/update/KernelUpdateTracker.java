/*
 * Collects the library prefixes of kernel load results and decides whether an update may proceed.
 * Any added result that is not validated blocks the update until setAllowUpdate turns it back on.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import com.velreren.baselib.utils.BaseUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 保存大core更新相关数据
 */
public class KernelUpdateTracker {
	/** 已加入的库前缀集合 */
	Set<String> pendingKernelIds = new HashSet<>(8);
	/** 大core加载类型 key */
	String kernelGroupKey = "5";

	long timestamp;
	private boolean allowUpdate = true;

	/**
	 * Null holders and holders without a lib are ignored, and duplicate prefixes collapse into one
	 * set entry.
	 */
	public void addResult(KernelManager.LibHolder holder) {
		if(holder == null || holder.lib == null)
			return;
		String libsPrefix = holder.lib.getLibsPrefix();
		pendingKernelIds.add(libsPrefix);
		if(holder == null || !holder.validated) {
			allowUpdate = false;
		}
	}

	/**
	 * True only when allowUpdate is still set, at least one prefix was added and the group key is
	 * non-empty.
	 */
	public boolean canUpdate() {
		return allowUpdate && !pendingKernelIds.isEmpty() && !TextUtils.isEmpty(kernelGroupKey);
	}

	public KernelUpdateTracker() {
	}

	/**
	 * A null or empty list leaves the tracker empty, so canUpdate returns false until results are
	 * added.
	 */
	public KernelUpdateTracker(List<KernelManager.LibHolder> results) {
		if(BaseUtils.isEmptyList((Collection) results)) return;
		for(KernelManager.LibHolder result : results) {
			addResult(result);
		}
	}

    public void clearPending() {
        pendingKernelIds.clear();
    }

	public void setAllowUpdate(boolean allowUpdate) {
		this.allowUpdate = allowUpdate;
	}
}
