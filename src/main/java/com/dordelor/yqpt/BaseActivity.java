/*
 * 应用内各页面的基类 (支持 Fragment 的 FragmentActivity)。
 */
package com.dordelor.yqpt;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
