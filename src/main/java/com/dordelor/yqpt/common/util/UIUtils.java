/*
 * Reads and sets the checked RadioButton of a RadioGroup through tags holding integers as strings;
 * with nothing checked or no matching tag, the lookup yields null and throws.
 */
package com.dordelor.yqpt.common.util;

import android.widget.RadioGroup;

public class UIUtils {

	/**
	 * 单选按钮 Tag 设计为数字，放便查询与判断
	 */
	public static int getRadioCheckTagInt(RadioGroup radioGroup) {
		return Integer.parseInt((String) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag());
	}
	
	/**
	 * 按Int Tag 选择单选按钮
	 */
	public static void checkRadioByIntTag(RadioGroup radioGroup, int intTag) {
		radioGroup.check(radioGroup.findViewWithTag(String.valueOf(intTag)).getId());
	}
	
}
