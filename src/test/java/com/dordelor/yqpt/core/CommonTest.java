/*
 * BaseResult's status rules, as the screens read them from the server's JSON.
 */
package com.dordelor.yqpt.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordelor.yqpt.common.apiresult.BaseResult;
import com.google.gson.Gson;

import org.junit.Test;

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
}
