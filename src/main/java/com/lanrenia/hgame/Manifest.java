package com.lanrenia.hgame;

public final class Manifest {
  public static final class permission {
    /**
     * Allows an application to install packages.
     *
     * <p>Not for use by third-party applications.
     */
    public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
    /**
     * Carries the application ID as a prefix, so the JPush permission belongs to this package
     * alone.
     */
    public static final String JPUSH_MESSAGE = "com.lanrenia.hgame.myzg.permission.JPUSH_MESSAGE";
  }
}
