/*
 * Describes one downloadable library archive by identifiers, version, checksum, URL, size and
 * enabled flag. Its prefix, built by LibraryPaths, names the archive on disk, and equality decides
 * when two descriptions refer to the same archive.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import com.velreren.baselib.utils.BaseUtils;

/**
 * 大core库信息
 */
public class LibraryItem {
	public String kernelId = "";
	/** 库名 */
	public String zipId = "";
	/** 版本 */
	public String version = "";
	/** 库zip包的md5 */
	public String md5Value = "";
	/** 下载地址 */
	public String downloadUrl = "";
	public boolean enabled;
	/** 库(zip包)大小 */
	public long fileSize;
	public String label;

	public String getLibsPrefix() {
		return LibraryPaths.buildLibsPrefix(this);
	}

	/**
	 * Requires a non-empty zipId and md5Value and a size of at least one byte; kernelId, version
	 * and downloadUrl are not checked.
	 */
	public boolean isValid() {
		if (TextUtils.isEmpty(zipId)) {
			return false;
		}
		if (TextUtils.isEmpty(md5Value)) {
			return false;
		}
		if (fileSize < 1) {
			return false;
		}
		return true;
	}

	/**
	 * Compares kernelId, zipId, version, md5Value and fileSize, so items that differ only in
	 * downloadUrl, enabled or label are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof LibraryItem)) {
			return false;
		}
		LibraryItem another = (LibraryItem) o;
		if(TextUtils.equals(this.kernelId, another.kernelId)
				&& TextUtils.equals(this.zipId, another.zipId)
				&& TextUtils.equals(this.version, another.version)
				&& TextUtils.equals(this.md5Value, another.md5Value)
				&& this.fileSize == another.fileSize) {
			return true;
		}
		return false;
	}

	/**
	 * Sums the hash codes of the four strings that equals compares; fileSize is left out, which
	 * still gives equal items equal hashes.
	 */
	@Override
	public int hashCode() {
		return this.kernelId.hashCode() +
				this.zipId.hashCode() +
				this.version.hashCode() +
				this.md5Value.hashCode() ;
	}

	@Override
	public String toString() {
		return "LibraryItem [ kernelId:" + BaseUtils.toStr((Object) kernelId, "") +
				", zipId: " + BaseUtils.toStr((Object) zipId, "") +
				", version: " + BaseUtils.toStr((Object) version, "") +
				", md5Value: " + BaseUtils.toStr((Object) md5Value, "") +
				", downloadUrl: " + BaseUtils.toStr((Object) downloadUrl, "") +
				", fileSize:" + BaseUtils.toStr(Long.valueOf(fileSize), "") +
				" ]";
	}
}
