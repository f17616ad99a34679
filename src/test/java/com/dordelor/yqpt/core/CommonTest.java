/*
 * BaseResult's status rules, as the screens read them from the server's JSON, and the start of 今天 that the
 * filter drawers ask for.
 */
package com.dordelor.yqpt.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordelor.yqpt.common.apiresult.BaseResult;
import com.dordelor.yqpt.common.util.DateUtils;
import com.google.gson.Gson;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class CommonTest {

    private static BaseResult parse(String json) {
        return new Gson().fromJson(json, BaseResult.class);
    }

    @Test
    public void statusRules() {
        assertTrue(parse("{\"status\":\"ok\"}").isSuccess());
        assertTrue(parse("{\"status\":\"success\"}").isSuccess());
        assertTrue(parse("{\"status\":\"notlogin\"}").isNotLogin());
        assertTrue(parse("{\"status\":\"nologin\"}").isNotLogin());
        BaseResult refused = parse("{\"status\":\"pwdError\",\"count\":3}");
        assertFalse(refused.isSuccess());
        assertFalse(refused.isNotLogin());
        assertEquals(Integer.valueOf(3), refused.getCount());
        // LoginActivity shows toString() as the error text
        assertEquals("pwdError", refused.toString());
        assertEquals("", parse("{}").toString());
    }

    @Test
    public void todayStartsAtLocalMidnight() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // 当地钟点早于 UTC 钟点的时区, 如上海的 01:00 (UTC 17:00): 当地的今天晚于 UTC 零点才开始
            long sinceUtcMidnight = System.currentTimeMillis() % (24 * 3600 * 1000);
            TimeZone.setDefault(new SimpleTimeZone((int) -sinceUtcMidnight / 2, "half"));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), DateUtils.getThisDayStartTime());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
