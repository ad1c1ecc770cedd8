package syvavo.ito.android.musicnote.entity;

/**
 * ノートEntity
 */
public class NoteEntity {

	/** ID */
	public int mId = -1;

	/** タイトル */
	public String mTitle = "";

	/** 内容 */
	public String mContents = "";

	/** フォルダ */
	public String mFolder = "";

	/** 備考 */
	public String mRemarks = "";

	/** ノート更新日時 */
	public String mUpdateDatetime = "";

}
