/*
 * Shows the note folders as a list with note counts, and is the entry screen for browsing notes,
 * editing them and changing app settings. On each resume, and after the base class reports a
 * created folder, init rebuilds the rows from the database. The rows are an all-notes row, a
 * no-folder row only when such notes exist, and one row per folder in the order stored under
 * "pref_folder_sort". Tapping a row opens the note list for it. A long press on a real folder
 * offers rename or delete; both rewrite the affected notes and then call init again. The left
 * header button opens a settings menu leading to sort, note visibility and about dialogs, and the
 * right one opens the note editor.
 */
package syvavo.ito.android.musicnote.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import syvavo.ito.android.musicnote.R;
import syvavo.ito.android.musicnote.db.DatabaseHelper;
import syvavo.ito.android.musicnote.entity.FolderEntity;
import syvavo.ito.android.musicnote.entity.NoteEntity;

/**
 * フォルダリストアクティビティ.
 */
public class A01_FolderListActivity extends A00_BaseActivity {

	/** ソートキー(ASC) */
	static String SORT_0 = "FOLDER_FOLDER_NAME asc";
	/** ソートキー(DESC) */
	private static String SORT_1 = "FOLDER_FOLDER_NAME desc";

	/** ListMap用Key(左) */
	public static String MAP_KEY_LIST_LEFT = "listLeft";
	/** ListMap用Key(右) */
	public static String MAP_KEY_LIST_RIGHT = "listRight";

	/** アラートダイアログビルダ */
	private AlertDialog.Builder mAlertDialogBuilder;

	/** フォルダリスト */
	private List<FolderEntity> mFolderList;

	/** フォルダなしノート件数 */
	private int mNoFolderDataCount = 0;

	/** アルファベットソート選択項目 */
	private String sortSelect = SORT_0;

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.note_list);

		super.onCreate(savedInstanceState);

		ImageView headerLeftImageView = (ImageView) findViewById(R.id.headerLeftImageView);
		headerLeftImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.setting));
		headerLeftImageView.setVisibility(View.VISIBLE);

		ImageView headerRightImageView = (ImageView) findViewById(R.id.headerRightImageView);
		headerRightImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.edit));
		headerRightImageView.setVisibility(View.VISIBLE);

		// The list itself is not filled here; onResume, which follows onCreate in the activity
		// lifecycle, calls init.
		showPasswordDialog();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see syvavo.ito.android.musicnote.activity.A00_BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		// init runs before the base onResume, so the rows are rebuilt every time the screen
		// returns and pick up notes or folders changed on other screens.
		this.init();
		super.onResume();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * syvavo.ito.android.musicnote.activity.A00_BaseActivity#createdFolder()
	 */
	@Override
	protected void createdFolder() {
		// A newly created folder appears by rebuilding the whole list rather than adding one row.
		this.init();
	}

	/**
	 * 初期化処理
	 */
	private void init() {
		mHeaderTextView.setText(getString(R.string.menu_folder));

		// Each row is a map with a left label and a right note count, bound to the list_at_folder
		// layout by the SimpleAdapter below.
		List<HashMap<String, String>> detailListData = new LinkedList<HashMap<String, String>>();
		HashMap<String, String> listItem;

		// フォルダを取得
		mFolderList = mDatabaseHelper.selectFolderName(mPref.getString(
				"pref_folder_sort", SORT_0));

		// When the folder query yields null, no rows are added at all, not even the all-notes row,
		// and the list shows empty while both listeners are still attached.
		if (mFolderList != null) {
			// 全フォルダノート件数
			List<NoteEntity> list = mDatabaseHelper
					.selectAllNoteData(null);
			// Inside this branch row 0 is the all-notes row, and its count is the size of the
			// unfiltered note query.
			listItem = new HashMap<String, String>();
			listItem.put(MAP_KEY_LIST_LEFT, getString(R.string.all));
			listItem.put(MAP_KEY_LIST_RIGHT, String.valueOf(list.size()));

			detailListData.add(listItem);

			// フォルダなしノート件数
			list = mDatabaseHelper.selectNoteData("", "TITLE asc");
			// Kept in a field because both click listeners use it to tell whether row 1 is the
			// no-folder row or a real folder.
			mNoFolderDataCount = list.size();
			if (mNoFolderDataCount > 0) {
				listItem = new HashMap<String, String>();
				listItem.put(MAP_KEY_LIST_LEFT, getString(R.string.list_folder_name_none));
				listItem.put(MAP_KEY_LIST_RIGHT, String.valueOf(list.size()));
				detailListData.add(listItem);
			}

			// Folder rows follow in query order, and each count comes from its own query by folder
			// name. Example: with two unfiled notes and folders A and B the rows are all, none, A,
			// B; with no unfiled notes they are all, A, B.
			for (int i = 0; i < mFolderList.size(); i++) {
				// フォルダごとのノート件数を取得
				list = mDatabaseHelper.selectNoteData(
						mFolderList.get(i).mFolder, "TITLE asc");

				listItem = new HashMap<String, String>();
				listItem.put(MAP_KEY_LIST_LEFT, mFolderList.get(i).mFolder);
				listItem.put(MAP_KEY_LIST_RIGHT, String.valueOf(list.size()));
				detailListData.add(listItem);
			}
		}

		SimpleAdapter adapter = new SimpleAdapter(this, detailListData,
				R.layout.list_at_folder, new String[] { MAP_KEY_LIST_LEFT,
						MAP_KEY_LIST_RIGHT }, new int[] { R.id.listLeft,
						R.id.listRight });

		mListView.setAdapter(adapter);
		mListView.setScrollingCacheEnabled(false);

		// リストの項目が選択されたときのイベントを追加
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;
				HashMap<String, String> item = (HashMap<String, String>) listView
						.getItemAtPosition(position);

				String folderName = item.get(MAP_KEY_LIST_LEFT);
				// Row 0 sends a null folder and the no-folder row sends an empty string, so the
				// note list can tell them from a real name; any other row sends its label.
				// Example: rows all, A, B with mNoFolderDataCount 0, and a tap on row 1 sends A.
				if (position == 0) {
					folderName = null;
				} else if (position == 1 && mNoFolderDataCount > 0) {
					folderName = "";
				}

				// The list's scroll position is saved through the base helper before the note list
				// is started.
				saveListViewScroll(mListView);

				Intent intent = new Intent(A01_FolderListActivity.this, A02_NoteListActivity.class);
				intent.putExtra("INTENT_KEY_FOLDER",
						folderName);
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			}
		});

		// フォルダ選択時のアラートダイアログを表示
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;
				HashMap<String, String> item = (HashMap<String, String>) listView
						.getItemAtPosition(position);

				final String folderName = item.get(MAP_KEY_LIST_LEFT);

				// The all-notes and no-folder rows get no menu, but true is still returned, so a
				// long press is consumed on every row.
				if (!(position == 0 || (position == 1 && mNoFolderDataCount > 0))) {
					String[] str_items = {
							getString(R.string.dialog_menu_update),
							getString(R.string.dialog_menu_delete) };

					mAlertDialogBuilder = new AlertDialog.Builder(
							A01_FolderListActivity.this);
					mAlertDialogBuilder
							.setTitle(getString(R.string.dialog_menu_title_folder));
					mAlertDialogBuilder
							.setItems(str_items,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Indices follow the order of str_items: 0 is rename
											// and 1 is delete.
											switch (which) {
											case 0:
												// フォルダ名変更ダイアログ表示
												showRenameDialog(folderName);
												break;

											case 1:
												// フォルダ削除ダイアログ表示
												showDeleteDialog(folderName);
												break;
											}
										}
									}).show();
				}
				return true;
			}
		});
	}

	/**
	 * フォルダ名変更ダイアログ
	 * 
	 * @param folderName
	 *            フォルダ名
	 */
	@SuppressLint("InflateParams")
	private void showRenameDialog(final String folderName) {

		// The inflated view and its edit text are kept in base-class fields, and the OK handler
		// later reads the new name from mDialogEditText.
		this.mInputView = LayoutInflater.from(A01_FolderListActivity.this)
				.inflate(R.layout.folder_edit, null);

		mDialogEditText = (EditText) mInputView
				.findViewById(R.id.dialogEditText);
		mDialogEditText.setText(folderName);

		AlertDialog.Builder folderRenameDialog = new AlertDialog.Builder(
				A01_FolderListActivity.this);
		folderRenameDialog
				.setTitle(getString(R.string.dialog_menu_update))
				.setView(mInputView)
				.setPositiveButton(getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String newFolderName = mDialogEditText.getText()
										.toString();

								// An empty name, or one the database reports as already
								// registered, is refused with a toast and nothing is changed; the
								// dialog closes either way, since AlertDialog buttons dismiss it.
								if ("".equals(newFolderName)) {
									Toast.makeText(
											mContext,
											getString(R.string.toast_no_folder_name),
											Toast.LENGTH_SHORT).show();
								} else if (mDatabaseHelper
										.existenceCheckFolderName(newFolderName)) {
									Toast.makeText(
											mContext,
											getString(R.string.toast_registed_folder_name),
											Toast.LENGTH_SHORT).show();

								} else {
									// 更新日時生成
									String updateDatetime = DatabaseHelper.getNow();

									// フォルダ情報の更新
									FolderEntity entity = mDatabaseHelper
											.selectFolderData(folderName);
									entity.mFolder = newFolderName;
									entity.mUpdateDatetime = updateDatetime;
									// The second selectFolderData call is evaluated before
									// updateFolderData runs, so the update gets the update
									// datetime looked up under the old name together with the
									// renamed entity.
									mDatabaseHelper.updateFolderData(
											entity,
											mDatabaseHelper
													.selectFolderData(folderName).mUpdateDatetime);

									// フォルダが変更されたノートを取得し、フォルダ名を変更して更新
									List<NoteEntity> list = mDatabaseHelper
											.selectNoteData(folderName,
													"TITLE asc");
									// The notes were fetched by the old name just above and are
									// moved to the new name here; init then redraws the rows and
									// counts.
									mDatabaseHelper.updateNoteDataByFolderName(
											list, newFolderName);

									init();
								}
							}
						})
				.setNegativeButton(getString(android.R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).setCancelable(true).show();
	}

	/**
	 * 削除アラートダイアログ
	 * 
	 * @param folderName
	 *            フォルダ名
	 */
	private void showDeleteDialog(final String folderName) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				A01_FolderListActivity.this);

		dialog.setTitle(getString(R.string.dialog_menu_delete));
		dialog.setMessage(getString(R.string.toast_folder_delete));

		dialog.setPositiveButton(getString(R.string.dialog_button_yes),
				new DialogInterface.OnClickListener() {
					// The folder record is removed first; its notes are still found afterwards by
					// their old folder name and set to the empty folder, so when init rebuilds the
					// list they are counted in the no-folder row.
					public void onClick(DialogInterface dialog, int whichButton) {
						// フォルダ情報を削除
						mDatabaseHelper.deleteFolderData(folderName);

						// フォルダが存在しなくなったノートを対象に
						// フォルダを未設定に変更
						List<NoteEntity> list = mDatabaseHelper.selectNoteData(
								folderName, "TITLE asc");
						mDatabaseHelper.updateNoteDataByFolderName(list, "");

						init();
					}
				});

		dialog.setNegativeButton(getString(R.string.dialog_button_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		dialog.show();

	}

	/**
	 * ソート設定ダイアログ表示.
	 */
	private void createSortDialog() {
		// The stored key chooses the preselected radio item; a stored value matching neither key
		// falls back to item 0 and SORT_0.
		String sort = mPref.getString(
				"pref_folder_sort", SORT_0);
		int position = 0;
		if (sort.equals(SORT_0)) {
			position = 0;
		} else if (sort.equals(SORT_1)) {
			position = 1;
		}
		// OK without a tap stores the preselected choice.
		sortSelect = (position == 0) ? SORT_0 : sort;
		// sortSelect is shared by the choice listener and the OK listener and is reset above each
		// time the dialog opens, so an unconfirmed earlier choice does not carry over. Example: a
		// stored desc key gives position 1 and sortSelect SORT_1 until another item is tapped.
		final CharSequence[] items = { getString(R.string.sort_list_folder_0),
				getString(R.string.sort_list_folder_1) };

		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.sort_title))
				.setSingleChoiceItems(items, position,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								if (item == 0) {
									sortSelect = SORT_0;
								} else if (item == 1) {
									sortSelect = SORT_1;
								}
							}
						})
				// OKボタン
				.setPositiveButton(getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Only OK writes the preference; leaving the dialog any other way
								// keeps the stored order. init reads the key again, so the new
								// order shows at once.
								SharedPreferences.Editor e = mPref.edit();
								e.putString(
										"pref_folder_sort",
										sortSelect);
								e.commit();
								init();
								dialog.cancel();
							}
						}).show();
	}
	
	/**
	 * ノート表示設定アラートダイアログ表示メニュー
	 * @param v 未使用
	 */
	public void setNoteVisibleMenu(View v) {
		// Each button stores its visibility flag under "pref_note_visible", applies it through the
		// base setNoteVisible and then confirms with a toast.
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.menu_note_visible))
		.setPositiveButton(
						getString(R.string.note_visible),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								SharedPreferences.Editor e = mPref.edit();
								e.putBoolean("pref_note_visible", true);
								e.commit();
								setNoteVisible();
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.setting_ok),
										Toast.LENGTH_SHORT).show();
							}
						})
				.setNegativeButton(
						getString(R.string.note_gone),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								SharedPreferences.Editor e = mPref.edit();
								e.putBoolean("pref_note_visible", false);
								e.commit();
								setNoteVisible();
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.setting_ok),
										Toast.LENGTH_SHORT).show();
							}
						})
		.show();
	}

	/**
	 * ヘッダー左ボタンタップ処理
	 * 
	 * @param v
	 *            ボタン
	 */
	public void onClickHeaderLeftButton(View v) {
		
		// The position of each entry must match the switch cases below; inserting an item shifts
		// every later case.
		String [] items = 
				{getString(R.string.menu_folder_add),
				getString(R.string.menu_sort_folder),
				getString(R.string.menu_setting_change),
				getString(R.string.menu_password_setting),
				getString(R.string.menu_note_visible),
				getString(R.string.menu_more)};
		
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.setting))
			.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						setMenuAddFolder();
						break;

					case 1:
						createSortDialog();
						break;

					case 2:
						// Handlers that take a View are called with null here, because no button
						// view exists for a menu choice.
						setMenuTextSize(null);
						break;
						
					case 3:
						onClickHeaderPasswordButton(null);
						break;

					case 4:
						setNoteVisibleMenu(null);
						break;
						
					case 5:
						onClickMore();
						break;
					}
				}
			}).show();
	}

	/**
	 * ヘッダー右ボタンタップ処理
	 * 
	 * @param v
	 *            ボタン
	 */
	public void onClickHeaderRightButton(View v) {
		// The scroll is saved as it is for a row tap, and the editor receives an empty string
		// under INTENT_KEY_UPDATE_DATE_TIME instead of a note's datetime.
		saveListViewScroll(mListView);

		Intent intent = new Intent(this, A04_NoteEditActivity.class);
		intent.putExtra("INTENT_KEY_UPDATE_DATE_TIME", "");
		intent.setAction(Intent.ACTION_VIEW);

		startActivity(intent);
	}
	
	/**
	 * 本アプリについてのダイアログ表示
	 */
	private void onClickMore(){
		
		// The close button does nothing beyond dismissing the dialog; the other button opens the
		// app's store page in whatever app handles ACTION_VIEW for that address.
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.menu_more))
		.setMessage(getString(R.string.more_msg))
		.setPositiveButton(
			getString(R.string.password_dialog_close),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			})
		.setNegativeButton(
			getString(R.string.install),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// GooglePlayのアプリページを開く
					Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app");  
					Intent i = new Intent(Intent.ACTION_VIEW,uri);  
					startActivity(i);  
				}
			}).show();
				
	}

}
