/*
 * ImageView that loads its picture from a URL (through Picasso).
 */
package com.dordelor.yqpt.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dordelor.yqpt.R;
import com.squareup.picasso.Picasso;

public class UrlImageView extends ImageView {

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty URL cancels any pending Picasso request for this view, so a late result
     * cannot land in it, and clears the image; otherwise Picasso shows the loading drawable until
     * the image arrives, or the error drawable if the load fails.
     */
    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).cancelRequest(this);
            setImageDrawable(null);
            return;
        }
        Picasso.with(getContext()).load(url).placeholder(R.drawable.imageloading).error(R.drawable.err).into(this);
    }
}
