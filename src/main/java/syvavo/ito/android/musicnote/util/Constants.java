package syvavo.ito.android.musicnote.util;

/**
 * 定数クラス.
 */
public class Constants {

	/** 文字サイズ一覧(i番目はサイズi+1) */
	public static final String[] TEXT_SIZES = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30" };
}
