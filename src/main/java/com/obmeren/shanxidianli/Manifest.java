/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.obmeren.shanxidianli;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.obmeren.shanxidianli.permission.JPUSH_MESSAGE";
  }
}
