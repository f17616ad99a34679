/*
 * 隧道的全局设置: 路由方式(如 "bypass-lan-and-list"), DNS 是否走隧道, 是否接管 IPv6, 是否只代理指定应用。
 * 可经 Parcel 传递, 读写顺序与构造参数顺序相同。
 */
package com.proxy.shadowsocksr.items;

import android.os.Parcel;
import android.os.Parcelable;

public class GlobalProfile implements Parcelable {
    /**
     * SSRVPNService sends everything through the tunnel only for "all". Any other value routes
     * only PUBLIC_ROUTES, and the value is also copied into the proxy config.
     */
    public final String route;
    public final boolean dnsForward;
    public final boolean ipv6Route;
    public final boolean perAppProxy;

    public GlobalProfile(String route, boolean dnsForward, boolean ipv6Route, boolean perAppProxy) {
        this.route = route;
        this.dnsForward = dnsForward;
        this.ipv6Route = ipv6Route;
        this.perAppProxy = perAppProxy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(route);
        // Booleans travel as ints, 1 for true and 0 for false; createFromParcel treats any
        // non-zero as true.
        dest.writeInt(dnsForward ? 1 : 0);
        dest.writeInt(ipv6Route ? 1 : 0);
        dest.writeInt(perAppProxy ? 1 : 0);
    }

    public static final Parcelable.Creator<GlobalProfile> CREATOR = new Parcelable.Creator<GlobalProfile>() {
        @Override
        public GlobalProfile createFromParcel(Parcel in) {
            // The three readInt calls run left to right and map to dnsForward, ipv6Route and
            // perAppProxy, in the order they were written.
            return new GlobalProfile(in.readString(), in.readInt() != 0, in.readInt() != 0, in.readInt() != 0);
        }

        @Override
        public GlobalProfile[] newArray(int size) {
            return new GlobalProfile[size];
        }
    };
}
