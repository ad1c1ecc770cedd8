package syvavo.ito.android.musicnote.util;

import android.util.Log;

/**
 * ログ出力用ユーティリティ.
 */
public class LogUtils {

	// ログ出力レベル
	public static final int VERBOSE = 0x01;
	public static final int DEBUG = 0x02;
	public static final int INFO = 0x03;
	public static final int WARN = 0x04;
	public static final int ERROR = 0x05;

	/**
	 * Every message shares this tag, so filter LogCat by it.
	 */
	private static final String LOG_TAG = "MusicNote";

	/**
	 * Fixed at INFO, so v and d never reach LogCat, while i, w and both e methods always do.
	 */
	private static int getLogLevel() {
		return INFO;
	}

	/**
	 * LogCat出力(VERBOSE出力).
	 * 
	 * 通常の動作を示すメッセージを出力します.
	 * 
	 * @param msg
	 *            ログメッセージ
	 */
	public static void v(String msg) {
		// A message is written only when the configured level is at or below its own; levels rise
		// from VERBOSE (1) to ERROR (5).
		if (getLogLevel() <= VERBOSE) {
			Log.v(LOG_TAG, msg);
		}
	}

	/**
	 * LogCat出力(DEBUG出力).
	 * 
	 * 変数や実行過程の内容など、デバッグ用出力メッセージを出力します.
	 * 
	 * @param msg
	 *            ログメッセージ
	 */
	public static void d(String msg) {
		if (getLogLevel() <= DEBUG) {
			Log.d(LOG_TAG, msg);
		}
	}

	/**
	 * LogCat出力(INFO出力).
	 * 
	 * 動作上の分岐など必要"最低限"情報を出力します.
	 * 
	 * @param msg
	 *            ログメッセージ
	 */
	public static void i(String msg) {
		if (getLogLevel() <= INFO) {
			Log.i(LOG_TAG, msg);
		}
	}

	/**
	 * LogCat出力(WARN出力).
	 * 
	 * 正しく動作しているが正常ではない可能性がある場合のメッセージを出力します.
	 * 
	 * @param msg
	 *            ログメッセージ
	 */
	public static void w(String msg) {
		if (getLogLevel() <= WARN) {
			Log.w(LOG_TAG, msg);
		}
	}

	/**
	 * LogCat出力(ERROR出力).
	 * 
	 * 動作異常時に出力.
	 * 
	 * @param msg
	 *            ログメッセージ
	 */
	public static void e(String msg) {
		if (getLogLevel() <= ERROR) {
			Log.e(LOG_TAG, msg);
		}
	}

	/**
	 * LogCat出力(ERROR出力).
	 * 
	 * 動作異常時に例外とともに出力.
	 * 
	 * @param msg
	 *            ログメッセージ
	 * @param e
	 *            Exception
	 */
	public static void e(String msg, Exception e) {
		if (getLogLevel() <= ERROR) {
			Log.e(LOG_TAG, msg, e);
		}
	}

}
