/*
 * Builds names and paths for downloaded library archives and resolves which library files a kernel
 * group needs. Archive names come from a LibraryItem's prefix under the app's files directory, and
 * library lists come from LibraryRegistry.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.adapter.PlayerContextAdapter;
import com.velreren.baselib.utils.BaseUtils;
import org.velreren.android.corejar.strategy.ClientStrategy;
import org.velreren.android.corejar.strategy.IQIYIClientType;

/**
 * 大core相关文件路径工具
 */
public class LibraryPaths {
	
	
	public static String getZipPath(Context context, final LibraryItem libraryItem) {
		return getFullSoDir(context) + buildZipName(libraryItem);
	}
	
	/**
	 * Example: zipId "a", version "2", md5Value "m" and fileSize 10 give "libs-a_2_m_10_"; for the
	 * CLIENT_NERVI client type the size is omitted, giving "libs-a_2_m_".
	 */
	static String buildLibsPrefix(@NonNull LibraryItem item) {
		if(ClientStrategy.getInstance().getClientType() == IQIYIClientType.CLIENT_NERVI) {
			return "libs-" + item.zipId + "_" + item.version + "_" + item.md5Value + "_";
		}
		return "libs-" + item.zipId + "_" + item.version + "_" + item.md5Value + "_" + item.fileSize + "_";
	}
	
	static String buildZipName(LibraryItem item) {
		return buildLibsPrefix(item) + ".zip";
	}
	
	/**
	 * Expands the group into kernel types, skips types present as keys in libInFullSo and maps
	 * each library of the rest through LibsVerManager; an unknown group, or a needed type without
	 * libraries, yields null.
	 */
	public static String[] resolveLibraryNames(final String kernelId, Map<String, String[]> libInFullSo) {
		String[] kernelIdArr = LibraryRegistry.getKernelGroup(kernelId);
		if (BaseUtils.isEmptyArray(kernelIdArr)) {
			return null;
		}
		final List<String> results = new ArrayList<>();
		for(String id: kernelIdArr) {
			if(libInFullSo == null || !libInFullSo.containsKey(id)) {
				String[] libArr = LibraryRegistry.getLibraryNames(id);
				if (BaseUtils.isEmptyArray(libArr)) {
					return null;
				}
				for(String lib: libArr) {
					results.add(LibsVerManager.getLibName(lib));
				}
			}
		}
		return results.toArray(new String[results.size()]);
	}

	/**
	 * When getFilesDir returns null, a path built from the package name is used; the result ends
	 * in a separator so a file name can be appended.
	 */
	public static String getFullSoDir(Context context) {
		context = PlayerContextAdapter.getContext(context);
		File file = context.getApplicationContext().getFilesDir();
		String filesDir = "/data/data/" + context.getPackageName() + "/files";
		return (file != null ? file.getAbsolutePath() : filesDir) + File.separator + "app/player/fullso/";
	}
	
	/**
	 * Returns the kernel type's registered library names each prefixed with dir, or null when none
	 * are registered.
	 */
	public static String[] prependDir(String kernelId, String dir) {
		String[] libs = LibraryRegistry.getLibraryNames(kernelId);
		if (BaseUtils.isEmptyArray(libs)) {
			return null;
		}
		for (int i = 0; i < libs.length; i++) {
			libs[i] = dir + libs[i];
		}
		return libs;
	}
}
