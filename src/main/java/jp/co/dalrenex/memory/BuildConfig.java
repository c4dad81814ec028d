package jp.co.dalrenex.memory;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
