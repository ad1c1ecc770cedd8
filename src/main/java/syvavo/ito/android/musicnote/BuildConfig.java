package syvavo.ito.android.musicnote;

/**
 * ビルド設定を管理するBuildConfigクラスです。
 *
 */
public final class BuildConfig {
  // デバックフラグ
  public static final boolean DEBUG = true;

}
