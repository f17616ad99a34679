/*
 * 一个 SSR 服务器的连接参数: 服务器地址与端口, 本地代理端口, 加密方式, 密码, 协议与混淆及三个开关。
 * 可经 Parcel 传给 SSRVPNService, 读写顺序与构造参数顺序相同。
 */
package com.proxy.shadowsocksr.items;

import android.os.Parcel;
import android.os.Parcelable;

public class SSRProfile implements Parcelable {
    public final String server;
    public final int remotePort;
    /**
     * Used twice: as local_port in the proxy config and as the port ShellUtil.startProxy is given,
     * so both refer to the same listener.
     */
    public final int localPort;
    public final String cryptMethod;
    public final String password;
    public final boolean tcpFastOpen;
    public final String protocol;
    public final String obfs;
    /**
     * Picks the config's mode: true writes "tcp_and_udp", false writes "tcp_only".
     */
    public final boolean udpRelay;
    public final boolean ipv6First;

    public SSRProfile(String server, int remotePort, int localPort, String cryptMethod, String password,
                      boolean tcpFastOpen, String protocol, String obfs, boolean udpRelay, boolean ipv6First) {
        this.server = server;
        this.remotePort = remotePort;
        this.localPort = localPort;
        this.cryptMethod = cryptMethod;
        this.password = password;
        this.tcpFastOpen = tcpFastOpen;
        this.protocol = protocol;
        this.obfs = obfs;
        this.udpRelay = udpRelay;
        this.ipv6First = ipv6First;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(server);
        dest.writeInt(remotePort);
        dest.writeInt(localPort);
        dest.writeString(cryptMethod);
        dest.writeString(password);
        // Booleans are written as 1 or 0 ints; createFromParcel turns any non-zero back into true.
        dest.writeInt(tcpFastOpen ? 1 : 0);
        dest.writeString(protocol);
        dest.writeString(obfs);
        dest.writeInt(udpRelay ? 1 : 0);
        dest.writeInt(ipv6First ? 1 : 0);
    }

    public static final Parcelable.Creator<SSRProfile> CREATOR = new Parcelable.Creator<SSRProfile>() {
        @Override
        public SSRProfile createFromParcel(Parcel in) {
            // The mixed reads depend on left-to-right argument evaluation. For example, the two
            // readInt calls after server yield remotePort, then localPort; swapping either side's
            // order would exchange the ports.
            return new SSRProfile(in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString(),
                    in.readInt() != 0, in.readString(), in.readString(), in.readInt() != 0, in.readInt() != 0);
        }

        @Override
        public SSRProfile[] newArray(int size) {
            return new SSRProfile[size];
        }
    };
}
