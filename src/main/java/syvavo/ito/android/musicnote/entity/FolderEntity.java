package syvavo.ito.android.musicnote.entity;

/**
 * フォルダEntity
 */
public class FolderEntity {

	/** ID */
	public int mId = -1;

	/** フォルダ名 */
	public String mFolder = "";

	/** イメージ */
	public String mImage = "";

	/** アルバム */
	public String mAlbum = "";

	/** アーティスト */
	public String mArtist = "";

	/** 備考 */
	public String mRemarks = "";

	/** フォルダ更新日時 */
	public String mUpdateDatetime = "";
}
