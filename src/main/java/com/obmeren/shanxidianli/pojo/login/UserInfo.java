/*
 * Process-wide static login state that any screen reads and writes directly.
 */
package com.obmeren.shanxidianli.pojo.login;

/**
 * The logged-in user, held in static fields. userId -1 and empty names mean logged out.
 */
public class UserInfo {
    public static int userId = -1;
    public static String userName = "";
    public static String groupIdss = "";
}
