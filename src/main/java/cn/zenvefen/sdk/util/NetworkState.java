/*
 * Lists the network connection kinds the SDK tells apart, including having none.
 */
package cn.zenvefen.sdk.util;

/**
 * 网络类型
 */
public enum NetworkState {
    UNAVAILABLE, WIFI, NET_2G, NET_2G_WAP, NET_3G
}
