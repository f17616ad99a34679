/* The area picker: province, city, county (or only province and city where asked), and back. */
package com.dordelor.yqpt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.report.address.AddressBean;
import com.dordelor.yqpt.report.address.AddressGroup;
import com.dordelor.yqpt.report.address.DataBaseUtil;
import com.dordelor.yqpt.report.address.SelectProvinceActivity;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each test starts the picker with its own intent and picks rows by their shown name.
 */
public class SelectProvinceActivityTest extends AppTestBase {

    private SelectProvinceActivity open(Intent intent) {
        return Robolectric.buildActivity(SelectProvinceActivity.class, intent).setup().get();
    }

    /** 点列表里名为 name 的一行 */
    private void pick(Activity activity, String name) {
        // Items are compared with the name, so adapter items are expected to be strings.
        ListView list = activity.findViewById(R.id.lv_address);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                // Clicks with a null view, position and id both i; an unknown name fails the test.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void picksProvinceCityCounty() throws Exception {
        // No extras: province, city and county levels.
        SelectProvinceActivity activity = open(new Intent());
        pick(activity, "广东省");
        assertEquals("广东省", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        pick(activity, "深圳市");
        // After the city the picker stays open for the county list.
        assertTrue(!activity.isFinishing());
        pick(activity, "南山区");

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries the county's bean under data and all three levels under
        // address_group.
        AddressBean bean = (AddressBean) shadow.getResultIntent().getSerializableExtra("data");
        AddressGroup group = (AddressGroup) shadow.getResultIntent().getSerializableExtra("address_group");
        assertEquals(440305, bean.getId());
        assertEquals("广东省", group.getProvince().getName());
        assertEquals("深圳市", group.getCity().getName());
        assertEquals("南山区", group.getRegion().getName());

        // 报告详情按 id 经 DbUtils 逐级找上级得到地区名
        DbUtils db = DbUtils.create(activity, "/data/data/" + activity.getPackageName() + "/databases/",
                DataBaseUtil.dbName);
        String name = "";
        // Walks up by parent id until 0, putting each name in front: the county name, then the
        // city name before it, then the province name, giving the full name.
        for (int id = bean.getId(); id != 0; ) {
            AddressBean b = db.findById(AddressBean.class, id);
            name = b.getName() + name;
            id = b.getParentId();
        }
        assertEquals("广东省深圳市南山区", name);
    }

    @Test
    public void levelTwoStopsAtCity() {
        // Level 2 stops after the city is picked.
        SelectProvinceActivity activity = open(new Intent().putExtra("extra_level", 2));
        pick(activity, "江苏省");
        pick(activity, "苏州市");

        assertTrue(activity.isFinishing());
        AddressGroup group = (AddressGroup) shadowOf(activity).getResultIntent().getSerializableExtra("address_group");
        assertEquals("苏州市", group.getCity().getName());
        // The region is null at this level.
        assertNull(group.getRegion());
    }

    @Test
    public void backGoesUpThenReturnsNothing() {
        SelectProvinceActivity activity = open(new Intent());
        pick(activity, "浙江省");
        // Back from the city list goes up to the provinces without closing.
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());
        // Picking another province works, so the province list is shown again.
        pick(activity, "山东省"); // 又回到省列表
        activity.onBackPressed();
        // The first back leaves the city list, the second closes the picker.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Leaving by back gives RESULT_CANCELED with no result intent.
        assertNull(shadowOf(activity).getResultIntent());
    }
}
