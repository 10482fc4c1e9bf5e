/*
 * Reads a text file from the app's assets through the given context and returns its whole content
 * as one string.
 */
package com.iqiyi.video.adview.commonverlay.style;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    public static String readAssetText(Context context, String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            AssetManager assetManager = context.getAssets();
            br = new BufferedReader(new InputStreamReader(assetManager.open(path)));
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are appended without their line breaks, so "a\nb" comes back as "ab". On
                // an I/O error the text read so far is returned, which may be empty.
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
