/*
 * Immutable host and port pair set only through the constructor; lists of it go to the
 * setServerAuthInfo methods.
 */
package com.melvinix.securecore.bean;

/**
 * 安全服务端地址
 */
public class ServerInfo {
    private String IP;
    private int port;

    public ServerInfo(String IP, int port) {
        this.IP = IP;
        this.port = port;
    }

    public String getIP() {
        return IP;
    }

    public int getPort() {
        return port;
    }
}
