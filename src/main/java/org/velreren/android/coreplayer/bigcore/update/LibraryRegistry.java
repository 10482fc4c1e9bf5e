/*
 * Holds static tables that map each kernel type to its comma-separated library file names and each
 * load-group key to a comma-separated list of kernel types. Callers resolve a group with
 * getKernelGroup, then each type with getLibraryNames. resetKernelGroups and removeLibraries
 * change these shared tables in place, so every later lookup sees the change.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.velreren.baselib.utils.BaseUtils;

/**
 * 注册本地所有大core相关信息
 */
public class LibraryRegistry extends UpdateBase {

	/**
	 * 大core相关so库维护
	 * 不同的大core拥有不同的so库
	 */
	/**MediaPlayer大core对应so库名, 新增或者删除的库都需要维护*/
	private static final String mediaPlayerLibs = "libmcto_media_player.so" + ","
			+ "libcupid.so" + ","
			+ "libmctocurl.so" + ","
			+ "liblivenet6.so" + ","
			+ "libmonalisa.so" + ","
			+ "libqtpclient.so";
	/**hcdn相关大core对应so库名, 如果有变化必须维护*/
	private static final String hcdnLibs = "libHCDNClientNet.so" + ","
			+ "libABSClient.so" + ","
			+ "libCube.so" + ","
			+ "libprotect.so" + ","
			+ "libnetdoc.so" + ","
			+ "libdolby_n.so" + ","
			+ "libdolbyottcontrol.so" + ","
			+ "libWatermarkingproce.so" + ","
			+ "libhiai_ir.so" + ","
			+ "libhiai.so" + ","
			+ "libzoom_image_engine.so";
	/**ffmpeg大core对应so库名*/
	private static final String ffmpegLibs = "libmctoffmpeg.so";
	/**livenet大core对应so库名, 如果有变化必须维护*/
	private static final String liveNetLibs = "libhcdnlivenet.so";

	/**
	 * key为kernelType, 用于标记不同大core类型
	 */
	private static final Map<String, String> kernelLibraries = new LinkedHashMap<>();

	static {
		// Keys are kernel types, and LinkedHashMap keeps insertion order, so removeLibraries walks
		// the types in this order.
		kernelLibraries.put("5", mediaPlayerLibs);
		kernelLibraries.put("6", hcdnLibs);
		kernelLibraries.put("7", ffmpegLibs);
		kernelLibraries.put("10", liveNetLibs);
	}

	/** 大core加载类型 key */
	private static final Map<String, String> kernelGroups = new LinkedHashMap<>();
	static {
		// Group "1" loads all four registered types, group "5" starts with types 5 and 7, and
		// group "610" loads types 6 and 10.
		kernelGroups.put("1",
				new StringBuilder().append("6").append(",")
						.append("5").append(",")
						.append("7").append(",")
						.append("10").toString());
		kernelGroups.put("5",
				new StringBuilder().append("5").append(",")
						.append("7").toString());
		kernelGroups.put("610",
				new StringBuilder().append("6").append(",")
						.append("10").toString());
	}

	/**
	 * 将hcdn大core加入类型"5"的加载组
	 */
	public static void resetKernelGroups() {
		// Replaces the entry for group "5" with 6,5,7, so calling it a second time changes
		// nothing.
		kernelGroups.put("5",
				new StringBuilder().append("6").append(",")
						.append("5").append(",")
						.append("7").toString());
	}

	/**
	 * 通过加载类型key获取对应的大core类型列表
	 * @param type 加载类型key
	 * @return 大core类型数组, 未配置时返回null
	 */
	public static String[] getKernelGroup(String type) {
		// Example: key "610" gives {"6", "10"}, and a key with no entry gives null.
		String sub = kernelGroups.get(type);
		if (BaseUtils.isEmptyStr(sub)) {
			return null;
		}
		return sub.split(",");
	}

	/**
	 * 从各大core的库列表中移除指定的so库
	 * @param libNames 要移除的so库名
	 */
	public static void removeLibraries(final List<String> libNames) {
		// Null or empty input leaves the tables unchanged.
		if(libNames == null || libNames.isEmpty()) {
			return;
		}
		// Putting a new value under an existing key is not a structural change, so updating the
		// map inside this loop does not disturb the iteration.
		for(Map.Entry<String, String> entry: kernelLibraries.entrySet()) {
			String libs = entry.getValue();
			if(TextUtils.isEmpty(libs)) {
				continue;
			}
			// libs carries the result of the earlier names, so several names are removed from the
			// same entry one after another.
			for(String libName: libNames) {
				String key = entry.getKey();
				// A name after a comma is removed together with that comma. Example: removing
				// "libcupid.so" from "libmcto_media_player.so,libcupid.so" leaves
				// "libmcto_media_player.so". Otherwise, for example with the first entry, the name
				// is removed together with any comma after it.
				if(libs.contains("," + libName)) {
					libs = libs.replaceAll("," + libName, "");
					kernelLibraries.put(key, libs);
				} else if(libs.contains(libName)){
					libs = libs.replaceAll(libName + ",?", "");
					kernelLibraries.put(key, libs);
				}

			}
		}
	}

	/**
	 * 通过大core类型获取大core关联的so库名
	 * @param kernel 大core类型
	 */
	static String[] getLibraryNames(final String kernel) {
		String sub = kernelLibraries.get(kernel);
		if (BaseUtils.isEmpty((Object) sub)) {
			return null;
		}
		return sub.split(",");
	}
}
