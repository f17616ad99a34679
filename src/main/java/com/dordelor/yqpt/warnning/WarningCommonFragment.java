/*
 * 预警列表子页面的公共父类：按可见性设置 isVisible，变为可见时懒加载，隐藏时把筛选条件恢复为默认值。
 */
package com.dordelor.yqpt.warnning;

public abstract class WarningCommonFragment extends WarningBaseFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so that getUserVisibleHint below reads the value just set. Hiding
        // resets the filter selection, and showing again triggers lazyLoad.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            initSelectData();
        }
    }
}
