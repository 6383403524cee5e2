/*
 * One backup server domain entry: a hostname, a block time kept as a string, and a user_host flag.
 * Gson maps JSON keys to field names by default, so renaming a field changes the key it reads and
 * writes.
 */
package com.quasarel.proxy.framework.bean;

/**
 * 服务器备用域名列表中的一项（Gson读写）
 */
public class SDKHostUrl {
    private String hostname;
    private String blocktime;
    private boolean user_host;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getBlocktime() {
        return blocktime;
    }

    public void setBlocktime(String blocktime) {
        this.blocktime = blocktime;
    }

    public boolean getUser_host() {
        return user_host;
    }

    public void setUser_host(boolean user_host) {
        this.user_host = user_host;
    }
}
