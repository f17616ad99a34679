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
        int u = PreferenceUitls.getPreferenceInt(mContext, "USER_TYPE", 0);
        return u;
    }

    public static int getUserRole(Context mContext){
        int role = PreferenceUitls.getPreferenceInt(mContext, "USER_ROLE", 0);
        return role;
    }

    public static String getUserName(Context mContext){
        // Uses the two-argument reader with no default, so the result for a missing key depends on
        // PreferenceUitls.
        String userName = PreferenceUitls.getPreferenceString(mContext,"USER");
        return userName;
    }

    public static String getToken(Context mContext){
        String token = PreferenceUitls.getPreferenceString(mContext,"TOKEN");
        return token;
    }

    public static int getCid(Context mContext){
        return PreferenceUitls.getPreferenceInt(mContext, "C_ID", 0);
    }

    //行政区
    public static int getRegion(Context mContext){
        return PreferenceUitls.getPreferenceInt(mContext, "REGION", 0);
    }

}
