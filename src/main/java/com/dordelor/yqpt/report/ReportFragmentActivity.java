/*
 * Switches between fragments shown in R.id.content according to the RadioGroup's checked button.
 * Each button id maps to a fragment in mFragmentList, and each fragment is tagged with a name
 * built from the container and button id. switchFragment detaches the current fragment and either
 * attaches one the FragmentManager already holds under that tag, or adds the mapped fragment the
 * first time. Detached fragments stay in the manager, so switching back reuses them.
 */
package com.dordelor.yqpt.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SparseArrayCompat;
import android.widget.RadioGroup;

import com.dordelor.yqpt.R;

public class ReportFragmentActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private FragmentManager mFragmentManager;
    private SparseArrayCompat<Fragment> mFragmentList;
    /**
     * The fragment now attached; it is detached on the next switch.
     */
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_fragment);
        mFragmentManager = getSupportFragmentManager();
        mFragmentList = new SparseArrayCompat<Fragment>();
        setupFragments();

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.report_group);
        radioGroup.setOnCheckedChangeListener(this);
        // Shows the fragment for the button checked in the layout at start, since the listener is
        // not called for that initial state.
        switchFragment(radioGroup.getCheckedRadioButtonId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switchFragment(checkedId);
    }

    private void setupFragments() {
        // Only R.id.report_button is mapped, to a ReportListFragment.
        mFragmentList.append(R.id.report_button, new ReportListFragment());
        mCurrentFragment = null;
    }

    private void switchFragment(int id) {
        // The tag, e.g. "reportUI:switcher:" + content id + ":" + button id, lets
        // findFragmentByTag find a fragment added earlier, including one the manager restored.
        String name = makeFragmentName(R.id.content, id);

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        Fragment fragment = mFragmentManager.findFragmentByTag(name);

        if (mCurrentFragment != null) {
            // Detach removes the view but keeps the fragment in the manager for later
            // reattachment.
            ft.detach(mCurrentFragment);
        }

        if (fragment != null) {
            ft.attach(fragment);
        } else {
            fragment = mFragmentList.get(id);
            ft.add(R.id.content, fragment, name);
        }

        ft.commit();

        // Recorded even when the found fragment is reattached, so the next switch detaches the
        // right one.
        mCurrentFragment = fragment;
    }

    private static String makeFragmentName(int containerId, long id) {
        return "reportUI:switcher:" + containerId + ":" + id;
    }
}
