package com.obvetro.cutemirror;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
