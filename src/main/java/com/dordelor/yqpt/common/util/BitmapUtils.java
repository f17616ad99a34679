/*
 * 图片工具: 按目标尺寸采样解码图片文件, 以及把图片压成 JPEG 后转为 Base64 字符串 (上报图片用)。
 */
package com.dordelor.yqpt.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /** 解码图片文件, 采样率取不小于 reqWidth x reqHeight 的最大2的幂 */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles the sample size while the halved image still covers the requested size; e.g. a
        // 4000x3000 file with a request of 1000x750 goes to 2 (2000x1500 still fits), then 4
        // (1000x750 still fits), and stops before 8, giving a bitmap about 1000x750.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        // Must be reset, or the second decode would again read only the bounds and return no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 图片转 Base64 字符串 */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80, whatever format the bitmap came from.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP leaves out line breaks, so the string can go into a single request value.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
