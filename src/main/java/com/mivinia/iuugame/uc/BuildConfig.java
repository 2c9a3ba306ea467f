package com.mivinia.iuugame.uc;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
