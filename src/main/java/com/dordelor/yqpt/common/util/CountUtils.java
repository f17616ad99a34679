/*
 * Static readers for per-user values saved in preferences through PreferenceUitls: user type,
 * role, name, token, C_ID and region. Each call reads the store again, so nothing is cached here,
 * and the int readers return 0 when no value has been saved.
 */
package com.dordelor.yqpt.common.util;

import android.content.Context;

public class CountUtils {

    public final static int USER = 0;
    public final static int ADMIN = 2;

    public static int getUserType(Context mContext){
        return PreferenceUitls.getPreferenceInt(mContext, "USER_TYPE", 0);
    }

    public static int getUserRole(Context mContext){
        return PreferenceUitls.getPreferenceInt(mContext, "USER_ROLE", 0);
    }

    public static String getUserName(Context mContext){
        // Uses the two-argument reader with no default, so the result for a missing key depends on
        // PreferenceUitls.
        return PreferenceUitls.getPreferenceString(mContext,"USER");
    }

    public static String getToken(Context mContext){
        return PreferenceUitls.getPreferenceString(mContext,"TOKEN");
    }

    public static int getCid(Context mContext){
        return PreferenceUitls.getPreferenceInt(mContext, "C_ID", 0);
    }

    //行政区
    public static int getRegion(Context mContext){
        return PreferenceUitls.getPreferenceInt(mContext, "REGION", 0);
    }

}
