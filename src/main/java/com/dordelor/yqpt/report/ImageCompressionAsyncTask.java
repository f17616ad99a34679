/*
 * Compresses a list of image files into one Base64 string in the background while a progress
 * dialog is shown. onPreExecute shows the dialog on the UI thread, doInBackground decodes and
 * encodes each file off that thread, and onPostExecute closes the dialog and hands the result to
 * the callback. Each file is downsampled to 960x540 by BitmapUtils, the pieces are joined with
 * '#', and the whole string is URL-encoded.
 */
package com.dordelor.yqpt.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dordelor.yqpt.common.util.BitmapUtils;

import java.net.URLEncoder;
import java.util.List;

/**
 *  后台运行压缩返回Base64
 */
public class ImageCompressionAsyncTask extends AsyncTask<List<String>, Void, String> {

    /**
     * Callback and context both come from the constructor; either may be null, and a null callback
     * simply drops the result.
     */
    private CallBack mCallBack = null;
    private  Context mContext =null;
    private ProgressDialog dialog = null;


    interface  CallBack{
        void onCompressionSuccess(String data);
    }

    public ImageCompressionAsyncTask (Context context, CallBack callBack){
        this.mCallBack=callBack;
        this.mContext = context;
    }


    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(mContext,android.R.style.Theme_Holo_Light_Panel);
        dialog.setMessage("正在压缩图片，请稍候......");
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(List<String> ...params) {
        String image64 ="";
        // Only the first list passed to execute is used; any further lists are ignored.
        List<String> selectedPicture = params[0];

        for (int i = 0; i <selectedPicture.size() ; i++) {
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(selectedPicture.get(i),960,540);
            String base64 = BitmapUtils.BitMapToString(bitmap);
            // Puts '#' only between items, so paths a, b, c give "A#B#C" with no trailing
            // separator; an empty list leaves the empty string.
            if (i != selectedPicture.size() -1){
                image64+=base64+"#";
            }else {
                image64+=base64;
            }
        }
        try {
            // URL-encoding turns '#', '+', '/' and '=' into %-escapes so the joined Base64
            // survives as a request value; if encoding throws, the unencoded string is returned.
            image64 = URLEncoder.encode(image64, "utf-8");
            } catch (Exception e) {}
        return image64;
    }


    @Override
    protected void onPostExecute(String  result) {
        // The dialog is closed before the callback runs, so the callback can show its own UI.
        if (dialog != null) {
            dialog.cancel();
        }
        if (mCallBack!=null){
            mCallBack.onCompressionSuccess(result);
        }
        super.onPostExecute(result);
    }
}
