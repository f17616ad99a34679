/*
 * Hands activity results back to the nested fragment that asked for them. Each fragment request
 * gets a new code whose high byte is a rolling counter and whose low byte is the fragment's own
 * code. The fragment is stored under that code. When the result comes back, only the low byte is
 * passed to the fragment. Codes with no stored fragment go to the normal activity handling.
 */
package com.dordelor.yqpt.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;

import com.dordelor.yqpt.BaseActivity;

public class NestFragmentActivity extends BaseActivity {
    private SparseArrayCompat<Fragment> mFragmentResultArray;
    private int mRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentResultArray = new SparseArrayCompat<>();
        mRequestCode = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragmentResultArray.clear();
        mRequestCode = 0;
    }

    // Packs a rolling counter into the high byte so nested fragments get their own result slot
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // The counter is incremented and then masked, so after 255 it wraps to 0.
        mRequestCode = (++mRequestCode & 0xff);
        // Only the low 8 bits of the caller's code survive, so 300 becomes 44. Example: counter 1
        // and code 5 give (1 << 8) | 5 = 261.
        requestCode = ( mRequestCode << 8) | (requestCode & 0xff);
        mFragmentResultArray.put(requestCode, fragment);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = mFragmentResultArray.get(requestCode);
        if (fragment != null) {
            // Recovers the fragment's own code, for example 261 & 0xff = 5.
            int rc = requestCode & 0xff;
            try {
                fragment.onActivityResult(rc, resultCode, data);
            } catch (Exception e) {
                return;
            } finally {
                // This runs in finally, so the entry is removed even when the fragment throws.
                // Once nothing is pending, the counter restarts from 0.
                mFragmentResultArray.remove(requestCode);
                if (mFragmentResultArray.size() <= 0) {
                    mRequestCode = 0;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
