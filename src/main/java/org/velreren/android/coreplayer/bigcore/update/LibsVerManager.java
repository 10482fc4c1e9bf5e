/*
 * Prepares and checks native libraries for loading: it unzips library archives into a folder named
 * after the archive, checks one .so against an md5.cfg whose signature is verified through
 * RSAUtils, and checks that required libraries exist in the app's native library directory. The
 * helpers chain together: unzip calls unzipEntry for each entry, and unzipEntry uses
 * substringAround to flatten entry names. verifySo calls RSAUtils, loadProperties, checkFileMd5
 * and checkMd5 in that order. parseVersionInfo and toLibraryString convert a LibraryItem to and
 * from a "~~"-separated record, and compareVersion orders dotted version strings. All methods are
 * static and share no state.
 */
package org.velreren.android.coreplayer.bigcore.update;

import static com.velreren.baselib.utils.BaseUtils.isEmpty;
import static com.velreren.baselib.utils.BaseUtils.isEmptyArray;
import static com.velreren.baselib.utils.BaseUtils.toBoolean;
import static com.velreren.baselib.utils.BaseUtils.toLong;
import static com.velreren.baselib.utils.BaseUtils.toStr;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.security.MD5Algorithm;
import org.velreren.android.corejar.strategy.ClientStrategy;
import org.velreren.android.coreplayer.utils.RSAUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LibsVerManager extends UpdateBase
{
    /**
     * Returns the part after the last occurrence of c, or null if there is none.
     * Example: "x/y/libfoo.so" with "/" and false gives "libfoo.so".
     */
    private static String substringAround (String source, String c, boolean containC)
    {
        return substringAroundLast(source, c, containC, false);
    }
    
    /**
     * Clears anything already at newPath, even a whole directory, before calling File.renameTo,
     * since renaming onto an existing target may fail; the rename result is logged and returned.
     */
    public static boolean renameFile (String oldPath, String newPath)
    {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if (newFile.exists()) {
            deleteRecursively(newFile);
        }
        boolean renameResult = oldFile.renameTo(newFile);
        PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " rename oldPath  = ", oldPath, " newPath = ", newPath, " renameResult = ", renameResult);
        return renameResult;
    }

    /**
     * Extracts file entries flat into unzipPath, which must end with a separator because
     * unzipEntry appends entry names to it directly; getFileDir supplies one. Returns false for
     * empty arguments, a missing archive, an open or read error, or an entry that returns -2, and
     * true otherwise, including for an archive with no entries.
     */
    public static boolean unzip (String zipFilePath, String unzipPath)
    {
        boolean result = false;
        if (!isEmpty(zipFilePath) && !isEmpty(unzipPath)) {
            File libFile = new File(zipFilePath);
            if (libFile.exists()) {
                File unzipFile = new File(unzipPath);
                if (!unzipFile.exists()) {
                    // mkdir creates only the last level, so a missing parent leaves the folder
                    // absent and each entry write then fails with -2.
                    unzipFile.mkdir();
                }
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(libFile);
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    result = true;
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        // Only -2 aborts the loop. An entry returning -1 is skipped without
                        // writing: "dir/" has nothing after its last slash, and a top-level "a.so"
                        // has no slash at index 1 or later.
                        if (unzipEntry(zipFile, entry, unzipPath) < -1) {
                            result = false;
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                } finally {
                    if (null != zipFile) {
                        try {
                            zipFile.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } else {
            return false;
        }
        return result;
    }

    /**
     * Turns an archive path into its extraction folder by dropping the last four characters and
     * adding a separator: "/d/libfoo.zip" gives "/d/libfoo/".
     */
    public static String getFileDir (String zipFilePath)
    {
        return stripExtension(zipFilePath, true);
    }

    /**
     * Splits source at the last c. substringSource true keeps the part before it, false keeps the
     * part after it, and containC keeps c on that part. With "a/b.so" and "/", (true, true) gives
     * "a/" and (false, false) gives "b.so".
     */
    static String substringAroundLast (String source, String c, boolean containC,
                                     boolean substringSource)
    {
        if (isEmpty(source)) {
            return null;
        }
        int index = source.lastIndexOf(c);
        // A c at index 0 counts as no match, so "/x" gives null rather than "x".
        if (index < 1) {
            return null;
        }
        String result;
        if (substringSource) {
            result = source.substring(0, containC ? index + 1 : index);
        } else {
            result = source.substring(containC ? index : index + 1);
        }
        return result;
    }

    /**
     * Pairs the archive with the folder derived from libName, so libName must have at least four
     * characters and normally ends in a four-character extension.
     */
    public static boolean unzipToDefaultDir (String zipFilePath, String libName)
    {
        if (isEmpty(libName)) {
            return false;
        }
        return unzip(zipFilePath, getFileDir(libName));
    }

    /**
     * The computed digest is matched with case-sensitive String.equals, so the expected value must
     * use the same letter case as MD5Algorithm's output.
     */
    static boolean checkMd5 (File file, String md5Value)
    {
        if (isEmpty(md5Value)) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " checksumByMD5 failed md5Value is empty,file =  ", file);
            return false;
        }
        String realMD5 = MD5Algorithm.md5(file);
        boolean equals = realMD5.equals(md5Value);
        PlayerLog.debug("PLAY_SDK_LOADLIB", " checksumByMD5 file =  ", file, " md5Value = ", md5Value,
                " MD5Algorithm.md5(f) = ", realMD5);
        return equals;
    }

    /**
     * Returns null when the file cannot be opened or read, and an empty Properties for an empty
     * file; verifySo treats both the same way.
     */
    public static Properties loadProperties (File file)
    {
        Properties p = new Properties();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            p.load(fileInputStream);
        } catch (FileNotFoundException e) {
            if (PlayerLog.isLogEnabled()) {
                e.printStackTrace();
            }
            return null;
        } catch (IOException e) {
            if (PlayerLog.isLogEnabled()) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return p;
    }

    /**
     * Removes exactly four trailing characters, whatever they are, and appends File.separator when
     * containC is true; a path shorter than four characters makes substring throw.
     */
    public static String stripExtension (String zipFilePath, boolean containC)
    {
        int index = zipFilePath.length() - 4;
        String stripPath = zipFilePath.substring(0, index);
        StringBuilder builder = new StringBuilder();
        builder.append(toStr(stripPath, ""));
        builder.append(containC ? File.separator : "");
        return builder.toString();
    }

    /**
     * Writes one zip entry into unzipPath, using only the part of its name after the last "/".
     * Returns 0 on success, -1 if the entry has no such name, -2 on failure.
     */
    private static int unzipEntry (ZipFile zipFile, ZipEntry entry, String unzipPath)
    {
        PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager",
                " unzipAndWriteOneFile unzipPath = " + unzipPath + " Thread = " + Thread.currentThread().getName());
        if (entry == null) {
            return -2;
        }
        // Only the last path segment is kept, so entries from different folders with the same file
        // name overwrite one another in unzipPath.
        String entryName = toStr(substringAround(entry.getName(), "/", false), "");
        if (isEmpty(entryName)) {
            return -1;
        }
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            String imagePath = unzipPath + entryName;
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
            PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " unzipAndWriteOneFile Thread = ",
                    Thread.currentThread().getName());
            int len = 0;
            bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(entry));
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 8192);
            byte[] readContent = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at the end of the entry.
            while ((len = bufferedInputStream.read(readContent, 0, 8192)) != -1) {
                bufferedOutputStream.write(readContent, 0, len);
            }
            // The flush happens inside the try, so an IOException while writing the buffered tail
            // still returns -2.
            bufferedOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -2;
        } catch (IOException e2) {
            e2.printStackTrace();
            return -2;
        } finally {
            // The streams are closed on every path; close errors are only printed and never change
            // the return value.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
    
    /**
     * Returns path unchanged when every check passes and "" otherwise. The file and its parent
     * must exist, the parent must hold md5.cfg and md5.cfg.sig, RSAUtils must accept md5.cfg
     * against the .sig, and md5.cfg must list the file's name with a matching MD5.
     */
    public static String verifySo(String path)
    {
        PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo path = ", path);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo path = ", path);
        File curFile = new File(path);
        if (!curFile.exists()) {
            return "";
        }
        File dir = curFile.getParentFile();
        if (dir == null) {
            return "";
        }
        PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo dir = ", dir.getAbsolutePath());

        String md5cfgFilePath = dir.getAbsolutePath() + File.separator + "md5.cfg";
        File md5cfgFile = new File(md5cfgFilePath);
        if (!md5cfgFile.exists()) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo the md5.cfg file doesn't exist");
            return "";
        }
        String sigFilePath = dir.getAbsolutePath() + File.separator + "md5.cfg.sig";

        File sigFile = new File(sigFilePath);
        if (!sigFile.exists()) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo the md5.cfg.sig file doesn't exist");
            return "";
        }

        // The signature check runs before md5.cfg is parsed, so the MD5 values compared below come
        // only from a config file that passed it.
        boolean md5cfgFileUnmodified = RSAUtils.isMd5CfgFileUnmodified(md5cfgFilePath, sigFilePath);
        if (!md5cfgFileUnmodified) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo the md5.cfg file md5cfgFileUnmodified");
            return "";
        }

        Properties p = LibsVerManager.loadProperties(md5cfgFile);
        // An unreadable or empty md5.cfg falls through to the final return of "".
        if (null == p || p.isEmpty()) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo the md5.cfg file Properties is null");
        } else {
            boolean fileMd5 = checkFileMd5(p, curFile);
            if (fileMd5) {
                return path;
            }
        }

        return "";
    }

    /**
     * Reads a "~~"-separated record in the order kernelId, zipId, version, md5Value, fileSize,
     * then optional label and enabled; fewer than five fields gives null. For example,
     * "k~~z~~1.2~~ab~~100" sets fileSize to 100 and leaves label and enabled as a new LibraryItem
     * holds them.
     */
    static LibraryItem parseVersionInfo (String paramsObj)
    {
        if (isEmpty(paramsObj)) {
            return null;
        }
        // String.split drops trailing empty fields, so a record ending in "~~~~" yields fewer
        // items, and label or enabled is then left unset.
        String[] items = paramsObj.split("~~");

        if (isEmptyArray(items)) {
            return null;
        }

        int itemCount = items.length;

        if (itemCount < 5) {
            return null;
        }

        LibraryItem item = new LibraryItem();
        item.kernelId = toStr(items[0], "");
        item.zipId = toStr(items[1], "");
        item.version = toStr(items[2], "");
        item.md5Value = toStr(items[3], "");
        // 0L is the fallback passed to toLong for the size field.
        item.fileSize = toLong(items[4], 0L);
        if (itemCount > 5) {
            item.label = toStr(items[5], "");
        }
        if (itemCount > 6) {
            item.enabled = toBoolean(items[6], false);
        }

        return item;
    }
    /**
     * Looks up md5.cfg by the bare file name, not the path, and takes the first comma-separated
     * field of the value as the expected MD5: "libfoo.so=ab12,x" compares against "ab12". A
     * missing key or an empty first field fails.
     */
    public static boolean checkFileMd5 (Properties p, File file) {
        String valueAndCpu = p.getProperty(file.getName(), "");
        if (isEmpty(valueAndCpu)) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " checkOneFileOfDirmd5Value failed item is empty,file =  ", file);
            return false;
        }

        String[] itemArray = valueAndCpu.split(",");
        if (isEmptyArray(itemArray)) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " checkOneFileOfDirmd5Value failed array is empty,file =  ", file);
            return false;
        }
        return checkMd5(file, itemArray[0]);
    }

    /**
     * Returns true only when nativeLibraryDir lists at least one file and each name in libArray
     * exists there as "lib" + name + ".so". "Cube" is skipped while ClientStrategy is enabled, and
     * a null libArray passes as soon as the folder is non-empty.
     */
    public static boolean checkNativeLibs (Context context, String[] libArray) {
        String libPath = context.getApplicationInfo().nativeLibraryDir + File.separator ;
        PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", "so path = ", libPath);
        File sofile=new File(libPath);
        String[] files =sofile.list();
        if (isEmptyArray(files)) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", libPath, " no so files ");
            return false;
        }
        // The map works as a set of file names; the "1" values are never read.
        Map<String, String> finalMap = new HashMap<String, String>();
        for (String nativeSoName : files) {
            finalMap.put(nativeSoName, "1");
            PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", " so = ", nativeSoName);
        }
        if (libArray != null) {
            for (String lib : libArray) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", "need so = ", lib);
                if (ClientStrategy.getInstance().isEnabled() && "Cube".equals(lib)) continue;
                if (!finalMap.containsKey("lib" + lib + ".so")) {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " checkExistNativeLibsOfAPK fail  ", lib, " not found ");
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Reverses the "lib" + name + ".so" naming: "libfoo.so" gives "foo", and any other shape gives
     * "".
     */
    public static String getLibName (String fileName)
    {
        if (isEmpty(fileName) || !fileName.startsWith("lib") || !fileName.endsWith(".so")) {
            return "";
        }
        return fileName.substring(3, fileName.length() - 3);
    }
    
    /**
     * Writes all seven fields in the order parseVersionInfo reads them, with "" as the fallback
     * for each.
     */
    static String toLibraryString (LibraryItem item)
    {
        if (item == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(toStr(item.kernelId, "")).append("~~").append(toStr(item.zipId, ""))
                .append("~~").append(toStr(item.version, "")).append("~~")
                .append(toStr(item.md5Value, "")).append("~~")
                .append(toStr(item.fileSize, "")).append("~~")
                .append(toStr(item.label, "")).append("~~")
                .append(toStr(item.enabled, ""));
        return buffer.toString();
    }
    
    /**
     * @return 相等返回0，newVer版本比oldVer大(新)返回大于0，反之小于0
     */
    public static int compareVersion(String newVer, String oldVer) {
        if (TextUtils.equals(newVer, oldVer)) {
            return 0;
        }
        // An empty or null version ranks below any non-empty one; two nulls have already returned
        // 0 above.
        if (TextUtils.isEmpty(newVer)) {
            return -1;
        }
        if (TextUtils.isEmpty(oldVer)) {
            return 1;
        }
        int newVerValue;
        int oldVerValue;
        String[] newVerStrArr = newVer.split("\\.");
        String[] oldVerStrArr = oldVer.split("\\.");
        for (int i = 0, size = Math.min(newVerStrArr.length, oldVerStrArr.length); i < size; ++i) {
            try {
                newVerValue = Integer.parseInt(newVerStrArr[i]);
                oldVerValue = Integer.parseInt(oldVerStrArr[i]);
                if (newVerValue != oldVerValue) {
                    return newVerValue - oldVerValue;
                }
            } catch (NumberFormatException e) {
                int compareResult = newVerStrArr[i].compareTo(oldVerStrArr[i]);
                if (compareResult != 0) {
                    return compareResult;
                }
            }
        }
        return newVerStrArr.length - oldVerStrArr.length;
    }
    /**
     * 递归删除文件和文件夹
     */
    public static void deleteRecursively (File file) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            boolean isDir = file.isDirectory();
            if (isDir) {
                // listFiles can return null, for example on an I/O error, and then only the final
                // delete of file itself is tried.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File childFile : files) {
                        if (childFile != null) {
                            boolean isSecondDir = childFile.isDirectory();
                            if (isSecondDir) {
                                deleteRecursively(childFile);
                            } else {
                                boolean deleteResult = childFile.delete();
                                PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " delete file ", childFile.getAbsolutePath(), " , result = ", deleteResult);
                            }
                        }
                    }
                }
            }
            boolean deleteResult = file.delete();
            PlayerLog.debug("PLAY_SDK_LOADLIB", "LibsVerManager", " delete file ", file.getAbsolutePath(), " , result = ", deleteResult);
        }
    }
}
