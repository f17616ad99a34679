/*
 * Full-screen pager that shows image paths received through the Intent, one ImageDetailFragment
 * per page, and lets the user delete local images. onCreate reads the start position, the list and
 * the web flag. It builds the adapter over that same list object and wires listeners that keep the
 * indicator and the current index in step. Deleting edits the shared list in place and sets a
 * flag. back() then returns the remaining paths with result code 400, or finishes with no result
 * if nothing was deleted.
 */
package com.dordelor.yqpt.report.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.report.ReportImageActivity;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {


    private static final String STATE_POSITION = "STATE_POSITION";
    private static final String STATE_DELETED = "STATE_DELETED";
    public static final String INTENT_INIT_POSITION= "position";//查看图片的下标
    public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";//接收的图片路径集合
    public static final String INTENT_IS_WEB="isweb";//区分是网络图片还是本地图片
    private static Context context;
    /**
     * Public static and filled from the default display in onCreate, so these values can be read
     * without an instance.
     */
    public static int height,width;//屏幕的宽度和和高度
    private TextView indicator;//显示当前是第几张图片
    private Button back;
    private Button btn_delete;//删除按钮
    private ImagePagerAdapter mAdapter;
    private HackyViewPager mPager;
    /**
     * Replaced in onCreate by the Intent's list (or the saved one after recreation); the adapter
     * holds this same object, so removals here change what the pager shows.
     */
    private ArrayList<String> urls=new ArrayList<String>();
    private int pagerPosition;
    private int deletePic;//当前查看的是第几张图片
    /**
     * Set once a picture is deleted; back() checks it to decide whether to return the edited list.
     */
    private boolean isDeleted=false;
    private boolean isweb = false;
    public static Context getContext() {
        return context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        context = this;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        back=(Button)findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        pagerPosition = getIntent().getIntExtra(INTENT_INIT_POSITION, 0);
        // After recreation the list as edited so far is taken back instead of the Intent's.
        urls=savedInstanceState!=null?savedInstanceState.getStringArrayList(INTENT_SELECTED_PICTURE)
                :getIntent().getStringArrayListExtra(INTENT_SELECTED_PICTURE);
        isweb=getIntent().getBooleanExtra(INTENT_IS_WEB,false);
        Log.d("Url",urls.toString());
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        // Keeps up to four pages on each side alive, so nearby images are not rebuilt on every
        // swipe.
        mPager.setOffscreenPageLimit(4);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        Log.d("MPagerCount",mPager.getAdapter().getCount()+"");
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               

                // Refreshes the indicator while scrolling, where position is the zero-based
                // leftmost visible page; with 5 images and index 2 showing, it formats 3 and 5
                // into viewpager_indicator.
                CharSequence text = getString(R.string.viewpager_indicator,
                        position+1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageSelected(int position) {
                deletePic=position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A saved position overrides the Intent's start position, so after recreation the pager
        // reopens on the last viewed page and keeps whether a picture was deleted.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
            isDeleted = savedInstanceState.getBoolean(STATE_DELETED);
        }
        mPager.setCurrentItem(pagerPosition);
        btn_delete=(Button)findViewById(R.id.btn_delete);
        // Web images cannot be deleted, so the button is hidden and gets no listener.
        if(isweb){
            btn_delete.setVisibility(View.GONE);
        }else {
            btn_delete.setVisibility(View.VISIBLE);
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isDeleted=true;
                    urls.remove(deletePic);
                    mAdapter.notifyDataSetChanged();
                    // Clamps the index after the last page is removed: with 3 images and deletePic
                    // 2, the list shrinks to 2 and deletePic becomes 1, so the indicator shows
                    // 2/2.
                    if(deletePic>=urls.size()){
                        deletePic--;
                    }
                    // Once the last image is gone, back() returns the empty list with result 400
                    // before isDeleted is cleared.
                    if(urls.size()==0){
                        back();
                        isDeleted=false;
                    }
                    indicator.setText((deletePic+1)+"/"+urls.size());
                    mPager.setCurrentItem(deletePic);
                }
            });
        }

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current page, the list and the deleted flag so onCreate can restore them after
        // recreation.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        outState.putStringArrayList(INTENT_SELECTED_PICTURE, urls);
        outState.putBoolean(STATE_DELETED, isDeleted);
    }
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url);
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a removal the
            // later images shift into the freed slots.
            return POSITION_NONE;
        }
    }
    public void back(){
        if(isDeleted){
            // Puts the remaining paths under intent_delete_picture with result code 400 for the
            // caller's onActivityResult.
            Intent intent=new Intent(this, ReportImageActivity.class);
            intent.putExtra("intent_delete_picture",urls);
            setResult(ReportImageActivity.RESULT_DELETE_SUCCESS, intent);
            Log.d("mItems",urls.size()+"daaf");
            this.finish();
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }else {
            this.finish();
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }

    }
    @Override
    public void onBackPressed() {
        // back() decides whether to return a result, and isDeleted is cleared afterwards.
        back();
        isDeleted=false;
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.onBackPressed();
    }


}
