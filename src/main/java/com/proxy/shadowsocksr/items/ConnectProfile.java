/*
 * 一次连接的全部参数: 隧道名称, SSR 服务器参数, 全局设置, 以及只代理指定应用时的应用包名列表(可为 null)。
 * ISSRService.start 经 Parcel 传递它, 读写顺序与构造参数顺序相同。
 */
package com.proxy.shadowsocksr.items;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConnectProfile implements Parcelable {
    public final String label;
    public final SSRProfile ssrProfile;
    public final GlobalProfile globalProfile;
    /**
     * Null means no list was given. SSRVPNService then restricts no apps.
     */
    public final List<String> proxyApps;

    public ConnectProfile(String label, SSRProfile ssrProfile, GlobalProfile globalProfile, List<String> proxyApps) {
        this.label = label;
        this.ssrProfile = ssrProfile;
        this.globalProfile = globalProfile;
        this.proxyApps = proxyApps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        // The nested profiles are written inline, not with writeParcelable, so no class name goes
        // into the parcel. createFromParcel must call their CREATORs in the same position.
        ssrProfile.writeToParcel(dest, flags);
        globalProfile.writeToParcel(dest, flags);
        // A null list is written as a length of -1, and createStringArrayList reads that back as
        // null, so null survives the round trip.
        dest.writeStringList(proxyApps);
    }

    public static final Parcelable.Creator<ConnectProfile> CREATOR = new Parcelable.Creator<ConnectProfile>() {
        @Override
        public ConnectProfile createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in the order writeToParcel
            // wrote the fields.
            return new ConnectProfile(in.readString(), SSRProfile.CREATOR.createFromParcel(in),
                    GlobalProfile.CREATOR.createFromParcel(in), in.createStringArrayList());
        }

        @Override
        public ConnectProfile[] newArray(int size) {
            return new ConnectProfile[size];
        }
    };
}
