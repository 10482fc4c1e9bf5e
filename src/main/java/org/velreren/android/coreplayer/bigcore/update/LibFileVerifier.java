/*
 * Verifies downloaded library packages and the directories unpacked from them. unzipAndVerfy
 * checks the zip's MD5, unzips it to a temporary sibling path, checks the resulting directory with
 * verifyLibDir, and then renames that directory into place and deletes the zip. verify checks an
 * already unpacked directory with the same routine. When a directory check fails, both methods
 * reset the stored library path preferences and delete the directory. When the debug_native_so
 * preference is 1, MD5 comparisons are skipped, but the md5.cfg signature check still runs.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.BaseUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.coreplayer.utils.RSAUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class LibFileVerifier implements IDLFileVerifier {

    /**
     * Returns true only when every check passes. The zipId must be non-empty, and the path must be
     * an existing, non-empty directory. md5.cfg and md5.cfg.sig must both exist and the signature
     * must validate. md5.cfg must load as non-empty properties. Every library name registered for
     * zipId must be present, and its MD5 must match unless the debug preference is set. Extra
     * files in the directory are ignored.
     */
    static boolean verifyLibDir(File dirF, String zipId) {
        if (BaseUtils.isEmpty(zipId)) {
            PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " verify item failed emptyZipId dir, = ", dirF);
            return false;
        }
        if (!dirF.exists()) {
            PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " verify item failed dirNotExists dir, = ", dirF);
            return false;
        }
        if (!dirF.isDirectory()) {
            PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " verify item failed dirNotDirectory, dir = ", dirF);
            return false;
        }
        // The expected file names come from the registry for this zipId, not from the directory,
        // so a registered library that is missing fails the check.
        String[] libArrays = LibraryRegistry.getLibraryNames(zipId);
        if (BaseUtils.isEmptyArray(libArrays)) {
            PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " verify item failed array is empty, dir = ", dirF);
            return false;
        }

        File[] libFileList = dirF.listFiles();
        if (libFileList != null && libFileList.length >= 1) {
            String md5OrmVer = dirF.getAbsolutePath() + File.separator + "md5.cfg";
            File md5CFGFile = new File(md5OrmVer);
            if (!md5CFGFile.exists()) {
                PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " verify item failed cfgF not exists, dir = ", dirF);
                return false;
            }
            String signFilePath = dirF.getAbsolutePath() + File.separator + "md5.cfg.sig";
            File md5sigFile = new File(signFilePath);
            if (!md5sigFile.exists()) {
                PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " verify item failed the md5.sig file doesn't exist, dir = ", dirF);
                return false;
            }
            // The signature is checked before md5.cfg is parsed, so a modified checksum list is
            // rejected before any of its values are used.
            if (!RSAUtils.isMd5CfgFileUnmodified(md5OrmVer, signFilePath)) {
                PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " verify item failed !RSAUtils.ismd5cfgFileUnmodified, dir = ", dirF);
                return false;
            }
            Properties p = org.velreren.android.coreplayer.bigcore.update.LibsVerManager.loadProperties(md5CFGFile);
            if (p != null && !p.isEmpty()) {
                // Indexes the directory's files by name so that each registered library is looked
                // up in one step.
                Map<String, File> files = new HashMap<>();
                for (File f : libFileList) {
                    files.put(f.getName(), f);
                }

                for (String libName : libArrays) {
                    // Registry names are trimmed before lookup, so surrounding whitespace in the
                    // registered names does not cause a false miss.
                    File f = files.get(libName.trim());
                    if (f == null) {
                        PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " verify item failed doesn't exists : " + libName);
                        return false;
                    }
                    if (!isDebugNativeSo() && !org.velreren.android.coreplayer.bigcore.update.LibsVerManager.checkFileMd5(p, f)) {
                        PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " verify item failed !Tools.checkOneFileOfDirmd5Value, dir = ", dirF);
                        return false;
                    }
                }
                return true;
            } else {
                PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " verify item failed p.isEmpty, dir = ", dirF);
                return false;
            }
        } else {
            PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " verify item failed arrayF is null or length < 1, dir = ", dirF);
            return false;
        }
    }

    @Override
    public boolean unzipAndVerfy(String zipFilePath, LibraryItem libItem) {
        if (TextUtils.isEmpty(zipFilePath) || libItem == null) {
            return false;
        }
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            return false;
        }
        // The debug preference bypasses the zip checksum against libItem.md5Value, so an unsigned
        // test build can be unpacked.
        boolean flag = isDebugNativeSo() || org.velreren.android.coreplayer.bigcore.update.LibsVerManager.checkMd5(zipFile, libItem.md5Value);
        PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " unzipAndVerfy zip ", "zipId:", libItem.zipId,"，zipFilePath:", zipFilePath,"，flag:",flag);
        if (flag) {
            // Unpacks to a temporary name built from the zip path plus a fixed suffix. A failed
            // verification therefore never overwrites a directory already in place at the final
            // name.
            String outPath = org.velreren.android.coreplayer.bigcore.update.LibsVerManager.stripExtension(zipFilePath, false) + "_com_velreren_video_core_update_temp.zip";
            flag = org.velreren.android.coreplayer.bigcore.update.LibsVerManager.unzipToDefaultDir(zipFilePath, outPath);
            PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " unzipAndVerfy unzipToSelfPath ", "zipId:", libItem.zipId,"，zipFilePath:", outPath,"，flag: ",flag);
            if (flag) {
                File zipDir = new File(org.velreren.android.coreplayer.bigcore.update.LibsVerManager.getFileDir(outPath));
                flag = verifyLibDir(zipDir, libItem.zipId);
                String zipDirPath = zipDir.getAbsolutePath();
                PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " unzipAndVerfy item ", "zipId:", libItem.zipId,"，zipFilePath:", outPath,"，zipDir:",zipDirPath,"，flag:",flag);
                if (flag) {
                    // Both rename paths are derived through stripExtension, one from the temporary
                    // path and one from the zip path, so the verified temporary directory takes
                    // the name that the zip path maps to.
                    String orgZipFileDecompress = LibsVerManager.stripExtension(outPath, false);
                    String zipFileDecompress = LibsVerManager.stripExtension(zipFilePath, false);
                    flag = LibsVerManager.renameFile(orgZipFileDecompress, zipFileDecompress);
                    if (flag) {
                        // The zip is deleted only after the rename succeeds. On a failed rename
                        // the zip stays and false is returned.
                        LibsVerManager.deleteRecursively(zipFile);
                    }
                    return flag;
                } else {
                    // Resets the saved library path preferences so a rejected directory is not
                    // used, and then removes what was unpacked.
                    KernelManager.resetLibPathPrefs(PlayerGlobalStatus.playerGlobalContext);
                    if (zipDir.exists()) {
                        LibsVerManager.deleteRecursively(zipDir);
                        PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " delete dir:", zipDirPath);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean verify(String path, LibraryItem item) {
        if (TextUtils.isEmpty(path) || item == null) {
            return false;
        }
        File zipDir = new File(org.velreren.android.coreplayer.bigcore.update.LibsVerManager.getFileDir(path));
        String zipDirPath = zipDir.getAbsolutePath();
        boolean flag = verifyLibDir(zipDir, item.zipId);
        PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " verify item ", "zipId:", item.zipId,"，zipFilePath:", path,"，zipDir:",zipDirPath,"，flag:",flag);
        if (flag) {
            return true;
        } else {
            KernelManager.resetLibPathPrefs(PlayerGlobalStatus.playerGlobalContext);
            if (zipDir.exists()) {
                org.velreren.android.coreplayer.bigcore.update.LibsVerManager.deleteRecursively(zipDir);
                PlayerLog.debug("PLAY_SDK_LOADLIB","IDLFileVerifier", " delete dir:", zipDirPath);
            }
            return false;
        }
    }

    /**
     * Reads an integer preference that defaults to 0, so MD5 checks run unless the preference is
     * explicitly set to 1.
     */
    private static boolean isDebugNativeSo() {
        return SharedPreferencesFactory.getInt(
                PlayerGlobalStatus.playerGlobalContext,
                "debug_native_so",
                0) == 1;
    }
}
