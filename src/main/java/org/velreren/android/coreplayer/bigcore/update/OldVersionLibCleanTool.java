/*
 * Deletes leftover library packages from older releases on a background job. The job removes
 * entries in the app's files directory whose names start with one of six fixed version prefixes,
 * plus the dl_lib directory found in two places. It also removes entries in the full so directory
 * that end with the update temp suffix and start with the same prefixes. Each check for null or
 * missing entries is done first, so an absent directory just skips that step.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import com.velreren.baselib.utils.BaseUtils;

import java.io.File;

import org.teldetix.video.jobmanager.PlayerJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 清除老版本大核动态化缓存的zip
 */
public class OldVersionLibCleanTool{


    public static void cleanOldVersionLibs(final Context context){
        // Posted as a job so that the recursive deletes run off the caller's thread, and
        // cleanOldVersionLibs returns at once.
        JobManagerUtils.postJob(new PlayerJob(500) {
            @Override
            public Object onRun(Object[] objects) {
                //这里是清除5.0版本到11.0版本的历史大核zip包
                File parentFile = context.getApplicationContext().getFilesDir();
                if (parentFile != null && parentFile.exists()) {
                    File[] listFiles = parentFile.listFiles();
                    if (listFiles != null && listFiles.length > 0)
                        for (File loopFile : listFiles) {
                            if (loopFile != null && loopFile.exists()) {
                                String name = loopFile.getName();
                                // Only these exact prefixes match, so packages of any other
                                // version in the same directory are kept.
                                if (name.startsWith("libs-5_0_")
                                        || name.startsWith("libs-6_0_")
                                        || name.startsWith("libs-7_0_")
                                        || name.startsWith("libs-9_0_")
                                        || name.startsWith("libs-10_0_")
                                        || name.startsWith("libs-11_0_")) {
                                    LibsVerManager.deleteRecursively(loopFile);
                                }
                            }
                        }

                    // Removes the dl_lib directory under the files directory reported by the
                    // application context.
                    File dir = new File(parentFile.getAbsolutePath() + File.separator + "dl_lib");
                    if (dir.exists() && dir.isDirectory()) {
                        LibsVerManager.deleteRecursively(dir);
                    }
                }

                // Checks dl_lib again under a path built by hand from the package name, which
                // covers the case where it differs from getFilesDir or getFilesDir returned null.
                File dir =
                        new File("/data/data/" + context.getPackageName() + "/files/" + File.separator + "dl_lib");
                if (dir.exists() && dir.isDirectory()) {
                    LibsVerManager.deleteRecursively(dir);
                }
                String soPath = LibraryPaths.getFullSoDir(context);
                if(!BaseUtils.isEmpty(soPath)){
                    File dir2 = new File(soPath);
                    if(dir2.exists()){
                        File[] files = dir2.listFiles();
                        if(files != null && files.length > 0){
                            for (File soDir : files) {
                                if(soDir != null &&  soDir.exists()){
                                    String name = soDir.getName();
                                    // Both tests must hold: a name must end with the temp suffix
                                    // used by LibFileVerifier and start with an old-version
                                    // prefix. A temp directory from a current version is therefore
                                    // kept.
                                    if(name.endsWith("_com_velreren_video_core_update_temp")){
                                        if (name.startsWith("libs-5_0_")
                                                || name.startsWith("libs-6_0_")
                                                || name.startsWith("libs-7_0_")
                                                || name.startsWith("libs-9_0_")
                                                || name.startsWith("libs-10_0_")
                                                || name.startsWith("libs-11_0_")) {
                                            LibsVerManager.deleteRecursively(soDir);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return null;
            }
        });
    }
}
