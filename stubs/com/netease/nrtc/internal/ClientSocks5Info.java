package com.netease.nrtc.internal;

// Stand-in for the SDK's SOCKS5 proxy settings handed to the transport.
public class ClientSocks5Info {
    String scheme;
    String userName;
    String password;
    String address;

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
