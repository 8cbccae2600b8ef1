/*
 * Draws a guest's ID and code onto a small picture and saves it as a PNG in the device's shared
 * image collection through MediaStore.
 */
package com.obvanix.utils.PDUtils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvanix.utils.LogUtils.PDLog;

import java.io.OutputStream;

public class PDGuestImageUtils {

    public static void onSaveGuestInfoToImage(Activity activity, String id, String recode) {
        // A 640 by 240 white canvas with 36-pixel black text, both lines starting 40 pixels in, on
        // baselines 100 and 170.
        Bitmap bitmap = Bitmap.createBitmap(640, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        canvas.drawText("ID: " + id, 40, 100, paint);
        canvas.drawText("Code: " + recode, 40, 170, paint);
        // The returned Uri is dropped, so a failed save shows only in the log.
        insertImage(activity, bitmap, "Guest_" + id);
    }

    public static Uri insertImage(Context context, Bitmap bitmap, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            // If insert yields no Uri, opening the stream throws and the catch returns null, as
            // for any other failure.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return uri;
        } catch (Exception e) {
            PDLog.e(e);
            return null;
        }
    }
}
