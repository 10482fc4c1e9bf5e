/*
 * Wraps the system ClipboardManager for plain text: it copies a string, reads the first item of
 * the current clip as text, or replaces the clip with an empty one. getClipContent returns ""
 * rather than null when there is no text, and clearClipboard swallows failures.
 */
package com.iqiyi.mall.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtils {


    //复制文本
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "Label" is only a description attached to the clip; readers of the clip get
        // the text.
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);

    }

    public static String getClipContent(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //先判断剪切板是否有内容
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
            // Items such as URIs or intents have no text, so they come back as "".
            String addedText = clipText != null ? clipText.toString() : "";
            if (!TextUtils.isEmpty(addedText)) {
                return addedText;
            }
        }
        return "";
    }

    //清空剪切板
    public static void clearClipboard(Context context) {
        ClipboardManager cm = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            try {
                // Clearing works by setting a clip with a null label and null text, not by
                // removing the clip.
                ClipData clipData = ClipData.newPlainText(null, null);
                cm.setPrimaryClip(clipData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
