/*
 * Shows notes as a two-line list, with the title above and the update timestamp below, for one
 * folder or for all notes, and lets the user open, add, delete and reorder them. onCreate sets up
 * the header icons. init runs on every onResume and again after a sort change: it reads the folder
 * extra and the stored pref_sort value, queries the database helper, and rebuilds the adapter and
 * both list listeners. The timestamp on each row is the key handed to the show, edit and delete
 * paths. mCount, set by init, decides whether a tap opens the editor or the note viewer.
 */
package syvavo.ito.android.musicnote.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import syvavo.ito.android.musicnote.R;
import syvavo.ito.android.musicnote.entity.NoteEntity;

/**
 * ノート一覧画面
 */
public class A02_NoteListActivity extends A00_BaseActivity {

    //リスト上段、下段のkey値
    public static String MAP_KEY_LIST_TOP = "listTop";
    /**
     * These two keys name the SimpleAdapter columns in init and are also the keys the click
     * handlers read back from a row, so the bottom value must stay the update timestamp.
     */
    public static String MAP_KEY_LIST_BOTTOM = "listBottom";

    //ソート定数
    private static String SORT_0 = "TITLE asc";
    /**
     * The six sort values are stored under pref_sort and passed to the database helper. Their
     * order matches the six sort_list strings, so dialog item i maps to SORT_i in
     * createSortDialog.
     */
    private static String SORT_1 = "TITLE desc";
    private static String SORT_2 = "ID desc";
    private static String SORT_3 = "ID asc";
    private static String SORT_4 = "UPDATE_DATETIME desc";
    private static String SORT_5 = "UPDATE_DATETIME asc";

    //ダイアログ
    private AlertDialog.Builder mAlertDialogBuilder;
    //リスト保持用フォルダー名
    private String mFolderName;
    //リスト件数
    private int mCount = 0;
    //選択されたソート
    private String sortSelect = SORT_4;

    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.note_list);
        super.onCreate(savedInstanceState);

        //ヘッダーテキスト
        mHeaderTextView.setText(getString(R.string.all));
        //パラメータ受け取り
        Intent intent = getIntent();
        if (intent != null) {
            mFolderName = intent.getStringExtra("INTENT_KEY_FOLDER");
            // This header text does not last: onResume always follows onCreate and init rewrites
            // the header, so an empty folder extra ends up labelled list_folder_name_none instead
            // of the all label set here.
            if ("".equals(mFolderName)){
                mHeaderTextView.setText(getString(R.string.all));
            }else{
                //フォルダ名のセット
                mHeaderTextView.setText(mFolderName);
            }
        }

        //ヘッダ
        ImageView headerLeftImageView = (ImageView) findViewById(R.id.headerLeftImageView);
        headerLeftImageView.setImageDrawable(getResources().getDrawable(R.drawable.sort));
        headerLeftImageView.setVisibility(View.VISIBLE);
        ImageView headerRightImageView = (ImageView) findViewById(R.id.headerRightImageView);
        headerRightImageView.setImageDrawable(getResources().getDrawable(R.drawable.edit));
        headerRightImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 起動時
     */
    protected void onResume() {
        // Rebuilding on every resume means notes added, edited or deleted on other screens appear
        // once the user returns.
        init();
        super.onResume();
    }

    /**
     * 初期化
     */
    private void init() {
        //ヘッダーテキスト
        mHeaderTextView.setText(getString(R.string.all));

        //パラメータ受け取り
        Intent intent = getIntent();
        if (intent != null) {
            mFolderName = intent.getStringExtra("INTENT_KEY_FOLDER");
            // A missing extra (null) means all notes. An empty string gets the
            // list_folder_name_none label but is still passed to selectNoteData as a folder. Any
            // other value is shown as the folder name.
            if (mFolderName == null){
                mHeaderTextView.setText(getString(R.string.all));
            }else if ("".equals(mFolderName)) {
                mHeaderTextView.setText(getString(R.string.list_folder_name_none));
            } else {
                //フォルダ名のセット
                mHeaderTextView.setText(mFolderName);
            }
        }

        //フォルダ指定があればフォルダ内、なければ全件を取得
        String sort = mPref.getString("pref_sort", SORT_4);
        List<NoteEntity> list;
        // Only null selects all notes; an empty folder name still goes through selectNoteData.
        if (mFolderName != null){
            list = mDatabaseHelper.selectNoteData(mFolderName, sort);
        }else{
            list = mDatabaseHelper.selectAllNoteData(sort);
        }

        List<HashMap<String, String>> detailListData = new LinkedList<HashMap<String, String>>();
        HashMap<String, String> listItem;
        // A null result adds no rows and leaves mCount at its previous value.
        if (list != null) {
            mCount = list.size();
            // With zero notes a single placeholder row is added so there is something to tap. Its
            // empty bottom value becomes the empty update timestamp sent to the editor, and an
            // mCount of 0 routes that tap to A04_NoteEditActivity.
            if (mCount == 0) {
                listItem = new HashMap<String, String>();
                listItem.put(MAP_KEY_LIST_TOP, getString(R.string.list_new));
                listItem.put(MAP_KEY_LIST_BOTTOM, "");
                detailListData.add(listItem);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    listItem = new HashMap<String, String>();
                    listItem.put(MAP_KEY_LIST_TOP, list.get(i).mTitle);
                    listItem.put(MAP_KEY_LIST_BOTTOM,
                            list.get(i).mUpdateDatetime);
                    detailListData.add(listItem);
                }
            }
        }

        // Each map's top and bottom values fill the listTop and listBottom views of list_at_note,
        // paired by position in the two arrays.
        final SimpleAdapter adapter = new SimpleAdapter(this, detailListData,
                R.layout.list_at_note,
                new String[]{MAP_KEY_LIST_TOP, MAP_KEY_LIST_BOTTOM},
                new int[]{R.id.listTop, R.id.listBottom});
        mListView.setAdapter(adapter);
        mListView.setScrollingCacheEnabled(false);

        // *********************************************
        // リストの押下時アクション
        // *********************************************
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The row's bottom text is reused as the note key. For example, a row showing update
            // time T sends T as INTENT_KEY_UPDATE_DATE_TIME, and the next screen loads the note by
            // it.
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                ListView listView = (ListView) parent;
                // 選択されたアイテムを取得
                HashMap<String, String> item = (HashMap<String, String>) listView
                        .getItemAtPosition(position);
                final String updateDatetime = item
                        .get(MAP_KEY_LIST_BOTTOM);

                //リストの状態を保存
                saveListViewScroll(mListView);

                Intent intent;
                if (mCount == 0) {
                    // 一件目の追加
                    intent = new Intent(
                            A02_NoteListActivity.this,
                            A04_NoteEditActivity.class);
                } else {
                    // ノート表示
                    intent = new Intent(
                            A02_NoteListActivity.this,
                            A03_NoteShowActivity.class);
                }
                intent.putExtra("INTENT_KEY_UPDATE_DATE_TIME",
                        updateDatetime);
                // ACTION_VIEW matters to A03_NoteShowActivity, which loads the note from the
                // database for any action other than ACTION_SEND.
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }
        });
        // *********************************************
        // リストの長押し時アクション
        // *********************************************
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Shows a one-entry menu whose only item, index 0, leads to a delete confirmation.
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                ListView listView = (ListView) parent;
                // 選択されたアイテムを取得
                HashMap<String, String> item = (HashMap<String, String>) listView.getItemAtPosition(position);
                final String updateDateTime = item.get(MAP_KEY_LIST_BOTTOM);

                String[] str_items = {getString(R.string.dialog_menu_delete)};

                mAlertDialogBuilder = new AlertDialog.Builder(
                        A02_NoteListActivity.this);
                mAlertDialogBuilder.setTitle(getString(R.string.dialog_menu_title_memo));
                mAlertDialogBuilder.setItems(str_items,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {
                                    case 0:

                                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(A02_NoteListActivity.this);
                                        alertDialogBuilder.setTitle(getString(R.string.toast_title_confirm));
                                        alertDialogBuilder.setMessage(getString(R.string.toast_message_delete));
                                        alertDialogBuilder.setPositiveButton(
                                                getString(R.string.dialog_button_yes),
                                                new DialogInterface.OnClickListener() {

                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Deletes by the row's update timestamp, then
                                                        // finishes this screen instead of rebuilding the
                                                        // list.
                                                        mDatabaseHelper
                                                                .deleteNoteData(updateDateTime);
                                                        Toast.makeText(mContext,
                                                                getString(R.string.toast_delete),
                                                                Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    }
                                                });
                                        alertDialogBuilder.setNegativeButton(
                                                getString(android.R.string.cancel),
                                                new DialogInterface.OnClickListener() {

                                                    // Cancel only dismisses the confirmation.
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });
                                        alertDialogBuilder.setCancelable(true);
                                        AlertDialog alertDialog = alertDialogBuilder
                                                .create();
                                        alertDialog.show();

                                        break;
                                    default:
                                        break;
                        }
                    }
                }).show();
                return true;
            }
        });

    }


    /**
     * ソート選択ダイアログの生成
     */
    private void createSortDialog() {
        //ソートのチェック
        String sort = mPref.getString("pref_sort", SORT_4);
        // index starts at 0, so a stored value matching none of the six constants preselects the
        // first item.
        int index = 0;
        if (sort.equals(SORT_0)) {
            index = 0;
        } else if (sort.equals(SORT_1)) {
            index = 1;
        } else if (sort.equals(SORT_2)) {
            index = 2;
        } else if (sort.equals(SORT_3)) {
            index = 3;
        } else if (sort.equals(SORT_4)) {
            index = 4;
        } else if (sort.equals(SORT_5)) {
            index = 5;
        }
        // OK without a tap stores the preselected choice.
        sortSelect = (index == 0) ? SORT_0 : sort;

        final CharSequence[] items = {getString(R.string.sort_list_0),
                getString(R.string.sort_list_1), getString(R.string.sort_list_2),
                getString(R.string.sort_list_3), getString(R.string.sort_list_4),
                getString(R.string.sort_list_5)};

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.sort_title))
                .setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {

                    // Taps only update sortSelect. Nothing is saved until OK, and closing the
                    // dialog any other way keeps the stored sort.
                    public void onClick(DialogInterface dialog, int item) {

                        if (item == 0) {
                            sortSelect = SORT_0;
                        } else if (item == 1) {
                            sortSelect = SORT_1;
                        } else if (item == 2) {
                            sortSelect = SORT_2;
                        } else if (item == 3) {
                            sortSelect = SORT_3;
                        } else if (item == 4) {
                            sortSelect = SORT_4;
                        } else if (item == 5) {
                            sortSelect = SORT_5;
                        }
                    }
                }).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            // commit() writes synchronously, so the init() call right after it reads the new
            // pref_sort and re-queries in that order.
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences.Editor editor = mPref.edit();
                editor.putString("pref_sort", sortSelect);
                editor.commit();
                init();
                dialog.cancel();
            }
        }).show();
    }


    /**
     * ソートボタン押下
     *
     * @param view
     */
    public void onClickHeaderLeftButton(View view) {
        createSortDialog();
    }


    /**
     * ＋ボタン押下
     *
     * @param view
     */
    public void onClickHeaderRightButton(View view) {
        //リストの状態を保存
        saveListViewScroll(mListView);

        // A new note opens the editor with an empty update timestamp, the same value the
        // placeholder row sends when the list is empty.
        Intent intent = new Intent(A02_NoteListActivity.this, A04_NoteEditActivity.class);
        intent.putExtra("INTENT_KEY_UPDATE_DATE_TIME", "");
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }
}
