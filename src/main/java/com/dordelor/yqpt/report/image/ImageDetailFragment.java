/*
 * 图片查看器的一页：显示一张图片，http(s) 地址从网络加载，否则按本地文件路径加载，按屏幕大小缩小。
 */
package com.dordelor.yqpt.report.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dordelor.yqpt.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class ImageDetailFragment extends Fragment {

    private static final String ARG_URL = "url";

    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar mProgressBar;

    /**
     * The URL goes into the fragment's arguments rather than a field, so the framework can hand it
     * back when it re-creates the fragment.
     */
    public static ImageDetailFragment newInstance(String url) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getArguments() != null ? getArguments().getString(ARG_URL) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        mProgressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no URL there is nothing to load, so only the spinner is hidden and the image stays
        // empty.
        if (mImageUrl == null) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        // 网络图片或本地图片
        boolean isWeb = mImageUrl.startsWith("http://") || mImageUrl.startsWith("https://");
        RequestCreator request = isWeb ? Picasso.with(getActivity()).load(mImageUrl)
                : Picasso.with(getActivity()).load(new File(mImageUrl));
        // The bounding box comes from the pager activity's static size; when both sides are
        // positive, the image is scaled to fit inside it and is only ever shrunk, never enlarged.
        // Otherwise it loads at full size.
        if (ImagePagerActivity.width > 0 && ImagePagerActivity.height > 0) {
            request.resize(ImagePagerActivity.width, ImagePagerActivity.height).centerInside().onlyScaleDown();
        }
        // On failure the err drawable is shown in the image view. The spinner is hidden in both
        // callbacks, so it never stays visible after a load ends.
        request.error(R.drawable.err).into(mImageView, new Callback() {
            @Override
            public void onSuccess() {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }
}
