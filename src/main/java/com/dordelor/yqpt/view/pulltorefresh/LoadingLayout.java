/*
 * 下拉刷新的头部 / 滚动加载的底部: 一个进度圈、一行提示和(头部才有的)上次更新时间,
 * 按 ILoadingLayout.State 切换提示文字.
 */
package com.dordelor.yqpt.view.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordelor.yqpt.R;

public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * Chooses the layout, the hint for the busy state, and whether the content hides when idle
     * (only the footer does).
     */
    private final boolean mHeader;
    private final View mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintText;
    private final TextView mTimeText;
    /**
     * Overwritten with RESET by the constructor, so callers never observe NONE.
     */
    private State mState = State.NONE;

    /**
     * @param header true 为下拉刷新的头部, false 为列表底部的加载更多
     */
    public LoadingLayout(Context context, boolean header) {
        super(context);
        mHeader = header;
        mContent = LayoutInflater.from(context).inflate(header ? R.layout.pull_to_refresh_header
                : R.layout.pull_to_load_footer, this, false);
        addView(mContent);
        mProgressBar = (ProgressBar) mContent.findViewById(R.id.ptr_progress);
        mHintText = (TextView) mContent.findViewById(R.id.ptr_hint);
        // Stays null when the inflated layout has no time view, which is why setLastUpdatedLabel
        // checks it first.
        mTimeText = (TextView) mContent.findViewById(R.id.ptr_time);
        setState(State.RESET);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        if (mTimeText != null) {
            mTimeText.setText(label);
            // An empty or null label hides the row entirely rather than leaving a blank line.
            mTimeText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        }
    }

    @Override
    public int getContentSize() {
        // 布局里给了固定高度就用它, 否则量一次
        if (mContent.getLayoutParams().height > 0) {
            return mContent.getLayoutParams().height;
        }
        mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return mContent.getMeasuredHeight();
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void setState(State state) {
        mState = state;
        // REFRESHING and LOADING share the spinner; which text appears depends on whether this is
        // the header or the footer.
        switch (state) {
            case PULL_TO_REFRESH:
                show(false, R.string.ptr_pull_to_refresh);
                break;
            case RELEASE_TO_REFRESH:
                show(false, R.string.ptr_release_to_refresh);
                break;
            case REFRESHING:
            case LOADING:
                show(true, mHeader ? R.string.ptr_refreshing : R.string.ptr_loading);
                break;
            case NO_MORE_DATA:
                show(false, R.string.ptr_no_more_data);
                break;
            default:
                // 头部收起时不占高度, 底部空闲时隐藏
                show(false, mHeader ? R.string.ptr_pull_to_refresh : 0);
                break;
        }
    }

    private void show(boolean progress, int hintRes) {
        mProgressBar.setVisibility(progress ? VISIBLE : GONE);
        // Only the footer toggles its own visibility; the header is collapsed by PullToRefreshBase
        // setting its height to 0.
        if (!mHeader) {
            mContent.setVisibility(hintRes == 0 ? GONE : VISIBLE);
        }
        // A hint of 0 keeps whatever text was shown before.
        if (hintRes != 0) {
            mHintText.setText(hintRes);
        }
    }

    @Override
    public void onPull(float scaleOfLayout) {
        // 拉过头部高度一半后提示文字才不透明
        mContent.setAlpha(Math.min(1f, Math.max(0.3f, scaleOfLayout)));
    }
}
