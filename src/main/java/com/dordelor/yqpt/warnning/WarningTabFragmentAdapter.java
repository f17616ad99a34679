/*
 * Builds one pager tab per parent business type, titled by its name. getItem looks up the type's
 * subtypes by its id as a string. A type with subtypes gets a WarningRootFragment; any other type
 * gets a WarningSpecialSubFragment with subtype 0. All tabs share the same region type.
 */
package com.dordelor.yqpt.warnning;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dordelor.yqpt.base.BaseFragmentStateAdapter;
import com.dordelor.yqpt.common.bean.Businesstype;

import java.util.List;
import java.util.Map;

public class WarningTabFragmentAdapter extends BaseFragmentStateAdapter {
    List<Businesstype> mParentTypes;
    Map<String, List<Businesstype>> mSubTypeMap;
    int regionType;

    public WarningTabFragmentAdapter(FragmentManager fm, List<Businesstype> parentTypes, Map<String, List<Businesstype>> subTypeMap, int regionType) {
        super(fm);
        this.mParentTypes = parentTypes;
        this.mSubTypeMap = subTypeMap;
        this.regionType = regionType;
    }

    @Override
    public Fragment getItem(int position) {
        Businesstype parentType = mParentTypes.get(position);
        // The map is keyed by the id as a string, e.g. id 7 looks up "7"; a missing key counts as
        // no subtypes.
        List<Businesstype> subTypes = mSubTypeMap.get("" + parentType.getId());
        Fragment fragment;
        //有二级栏目
        if(subTypes != null && subTypes.size() != 0){
            fragment = WarningRootFragment.newInstance(parentType.getId(), regionType);
        }else{
            fragment = WarningSpecialSubFragment.newInstance(parentType.getId(), 0, regionType);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return this.mParentTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mParentTypes.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so changed
        // type lists take effect.
        return POSITION_NONE;
    }
}
