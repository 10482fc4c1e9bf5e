// Stand-in for the maker's QR-code module (com.iqiyi.zxing, not in the tree, not served): draws a QR
// code bitmap with ZXing (com.google.zxing:core). Arguments: content, size in px, charset, error
// correction level (L/M/Q/H), margin, dark and light colours, an optional logo drawn in the middle
// at logoPercent of the size, and an optional bitmap painted under the dark modules.
package com.iqiyi.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {
    public static Bitmap createQRCodeBitmap(String content, int size, String charset, String errorCorrection,
                                            String margin, int colorBlack, int colorWhite, Bitmap logo,
                                            Bitmap blackFill, float logoPercent) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        if (!TextUtils.isEmpty(charset)) hints.put(EncodeHintType.CHARACTER_SET, charset);
        if (!TextUtils.isEmpty(errorCorrection)) hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        if (!TextUtils.isEmpty(margin)) hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        Bitmap fill = blackFill == null ? null : Bitmap.createScaledBitmap(blackFill, size, size, false);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean dark = matrix.get(x, y);
                pixels[y * size + x] = dark ? (fill != null ? fill.getPixel(x, y) : colorBlack) : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        if (logo != null && logoPercent > 0f && logoPercent < 1f) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int logoSize = (int) (size * logoPercent);
            int left = (size - logoSize) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        }
        return bitmap;
    }
}
