/*
 * Static front over one shared DraftDao that stores drafts as rows of string columns (type,
 * content, uid, time) and returns rows as string maps. Every call catches any exception and prints
 * it, then returns a fallback of -1, null or 0, so callers check results instead of catching. The
 * type column works as a state flag: saveDraft writes "0" or "1", and the resume dialog writes
 * "1". trimDrafts removes the row from getFirstDraft and otherwise the row from getLastDraft.
 * deleteDraftFiles parses the stored content as DraftItem JSON to find media files on disk.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.util.FileUtils;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo;
import com.iqiyi.mall.rainbow.ui.publish.draftbox.DraftItem;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.util.HashMap;
import java.util.List;

public class DraftManager {
    private static DraftDao dao = new DraftDao();

    @SuppressLint("SimpleDateFormat")
    public static long insertDraft(String content) {
        // Stays -1 when the insert throws, so -1 marks a failed insert.
        long draft_id = -1;
        try {
            String userId = UserInfoGetter.getInstance().getUserId();
            String timestamp = String.valueOf(System.currentTimeMillis());
            // A new row's type is the empty title, neither "0" nor "1", until saveDraft or the
            // resume dialog sets it.
            String title = "";
            // Column names and values are paired by index.
            String[] ncol = new String[]{"type", "content", "uid", "time"};
            String[] vcol = new String[]{title, content, userId, timestamp};
            if (dao != null) {
                draft_id = dao.insertDraft(ncol, vcol);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return draft_id;
    }

    public static void updateDraftContent(String content, String id) {
        try {
            // The passed value goes into the type column, not content; showResumeDialog passes "1"
            // here.
            String[] columns = {"type"};
            String[] values = {content};
            ContentValues vm = new ContentValues();
            for (int i = 0; i < columns.length; i++)
                vm.put(columns[i], values[i]);
            if (dao != null) {
                dao.updateWhere(vm, "_id=?", new String[]{id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static HashMap<String, String> getDraft(String id) {
        HashMap<String, String> res = null;
        try {
            if (dao != null) {
                res = dao.queryDraftById(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static HashMap<String, String> getFirstDraft() {
        HashMap<String, String> res = null;
        try {
            if (dao != null) {
                res = dao.queryLatestDraftOfType0();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static HashMap<String, String> getLastDraft() {
        HashMap<String, String> res = null;
        try {
            if (dao != null) {
                res = dao.queryLatestDraftOfType1();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static void saveDraft(String draftId, String content, boolean recreate) {
        try {
            // A draft id that is empty, or that parses to a negative number such as the -1 from a
            // failed insert, only logs and writes nothing.
            if (TextUtils.isEmpty(draftId)) {
                LogUtils.d("invalid draft id!");
                return;
            }
            if (NumberUtils.parseLong(draftId) < 0) {
                LogUtils.d("invalid draft id!");
                return;
            }

            String timestamp = String.valueOf(System.currentTimeMillis());
            // recreate true stores type "0", false stores "1"; trimDrafts reads these flags
            // through the DAO's type queries.
            String title = recreate ? "0" : "1";
            String[] columns = new String[]{"type", "content", "time"};
            String[] values = new String[]{title, content, timestamp};
            if (dao != null) {
                // The time column is refreshed on every save.
                dao.updateDraft(draftId, columns, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeDraft(String draftId) {
        try {
            LogUtils.i("removeDraft id=" + draftId);
            if (dao != null) {
                dao.deleteDraft("_id=?", new String[]{draftId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteDraftFiles(String draftId) {
        try {
            // When no row matches, getDraft returns null and the resulting exception is caught, so
            // no file is deleted.
            String content = getDraft(draftId).get("content");
            Gson gson = new Gson();
            DraftItem draftItem = gson.fromJson(content, DraftItem.class);
            for (int i = 0; i < draftItem.getMedias().size(); i++) {
                String path = "";
                // checked decides which path is deleted for every media entry, the thumbnail or
                // the main file, never both.
                if(draftItem.checked){
                    path = draftItem.getMedias().get(i).getThumbnailPath();
                }else{
                    path = draftItem.getMedias().get(i).getPath();
                }
                if (FileUtils.isFileExist(path)) {
                    FileUtils.deleteFile(path);
                    LogUtils.i("removeDraft remove file:" + path);
                }
            }
            // remark is handled as a file path here and deleted only when it is non-empty and
            // exists.
            if(!TextUtils.isEmpty(draftItem.remark) && FileUtils.isFileExist(draftItem.remark)) {
                FileUtils.deleteFile(draftItem.remark);
                LogUtils.i("removeDraft remove file:" + draftItem.remark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<HashMap<String, String>> getAllDrafts() {
        List<HashMap<String, String>> res = null;
        try {
            if (dao != null) {
                res = dao.queryDraftList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int countDrafts(String uid) {
        int res = 0;
        try {
            if (dao != null) {
                res = dao.countDrafts(uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int getDraftCount() {
        return countDrafts("");
    }

    public static void updateDraftColumn(String columnValue, String draftId) {
        try {
            // Unlike updateDraftContent, this writes to the content column.
            String[] columns = {"content"};
            String[] values = {columnValue};
            ContentValues vm = new ContentValues();
            for (int i = 0; i < columns.length; i++)
                vm.put(columns[i], values[i]);
            if (dao != null) {
                dao.updateWhere(vm, "_id=?", new String[]{draftId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 超过50条记录时删除一条记录
    public static void trimDrafts() {
        // At most one row is removed per call, so with 53 drafts one call leaves 52.
        if (getDraftCount() > 50) {
            HashMap<String, String> item = getFirstDraft();
            if (item != null) {
                // The map's "id" entry is used as the _id to delete.
                removeDraft(item.get("id"));
            } else {
                item = getLastDraft();
                if (item != null)
                    removeDraft(item.get("id"));
            }

        }
    }

    // 显示缓存dialog
    public static void showResumeDialog(Context context,String draftId, String content) {
        try {
            Gson gson = new Gson();
            // The content is parsed before the row is touched, so unparsable content changes
            // nothing and shows no dialog.
            DraftItem draftItem = gson.fromJson(content, DraftItem.class);
            // The draft is marked type "1" before the user answers, so both buttons leave it
            // marked.
            DraftManager.updateDraftContent("1", draftId);

            // The dialog asks whether to continue editing the unfinished pictures.
            FFSimpleDialog mSimpleDialog = new FFSimpleDialog(context);
            mSimpleDialog.setContent("您有未编辑完成的图片，是否继续？");
            mSimpleDialog.setRightButton(R.string.keep_on);
            mSimpleDialog.setLeftButton(R.string.give_up);
            mSimpleDialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                @Override
                public void OnLeftClick() {
                    //选择不使用缓存
                }

                @Override
                public void OnRightClick() {
                    //选择使用缓存
                    ActivityNavigator.openDraftBox(context,draftId, draftItem);
                }
            });
            mSimpleDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
