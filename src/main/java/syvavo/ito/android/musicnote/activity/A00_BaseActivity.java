/*
 * Shared base for the app's screens. onCreate keeps the screen on, opens the "setting_preferences"
 * store, creates the database through DatabaseHelper and looks up optional views, which later code
 * checks for null. Preference keys link the methods: showPasswordDialog reads the password flags,
 * and the header release button writes them back to 1. The text size and note visibility keys
 * drive setMenuTextSize and setNoteVisible. The list position is kept as an index and a pixel
 * offset, saved by saveListViewScroll and reapplied in onResume. createdFolder and changeTextSize
 * are empty hooks that subclasses override to refresh their screens after a folder insert or a
 * size change.
 */
package syvavo.ito.android.musicnote.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import syvavo.ito.android.musicnote.R;
import syvavo.ito.android.musicnote.db.DatabaseHelper;
import syvavo.ito.android.musicnote.entity.FolderEntity;
import syvavo.ito.android.musicnote.util.Constants;
import syvavo.ito.android.musicnote.util.HashUtil;

/**
 * ベースクラス
 *
 */
public class A00_BaseActivity extends Activity {

    // 変数宣言
    protected DatabaseHelper mDatabaseHelper;
    protected TextView mHeaderTextView;
    protected View mInputView;
    protected EditText mDialogEditText;
    protected ListView mListView;
    /**
     * Index of the first visible row and the pixel top of that row, saved by saveListViewScroll
     * and reapplied in onResume; both start at 0, the top of the list.
     */
    protected int mListViewPosition = 0;
    protected int mListViewHeight = 0;

    /**
     * Set by setNoteVisible; these stay null on layouts without the matching ids.
     */
    protected LinearLayout mNoteLinearLayout;
    protected View mSpaceLeftView;
    protected View mSpaceRightView;

    /**
     * Application context, used for the Toasts shown from dialog callbacks.
     */
    protected Context mContext;
    /**
     * Private "setting_preferences" store read by the password, text size and note visibility
     * code.
     */
    protected SharedPreferences mPref;

    /**
     * 各種初期化を行う。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面をOnにしたままにするフラグを設定する(他の画面に変更されるまで)
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // preference取得
        mPref = getSharedPreferences("setting_preferences", MODE_PRIVATE);

        // データベース作成
        mDatabaseHelper = new DatabaseHelper(getApplicationContext());
        mDatabaseHelper.createDatabase();

        mContext = getApplicationContext();

        // リストの取得。
        mListView = (ListView) findViewById(android.R.id.list);
        // リストがある画面のみの処理
        if (mListView != null) {
            // Only screens whose layout has android.R.id.list get scroll handling; elsewhere
            // mListView is null. The listener re-pins the list once its last row is in view.
            mListView.setScrollingCacheEnabled(false);
            mListView.setOnScrollListener(createOnScrollListener());
        }
        // ヘッダーテキストを取得
        mHeaderTextView = (TextView) findViewById(R.id.headerTextView);

        // ノート表示切替
        setNoteVisible();
    }

    /**
     * リストの位置を復元
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mListView != null) {
            // Reapplies the index and offset last stored by saveListViewScroll, so returning to
            // the screen shows the same rows; with nothing saved it goes to the top.
            releaseListViewScroll(mListView);
        }

    }

    /**
     * パスワード入力ダイアログの生成
     */
    @SuppressLint("InflateParams")
    protected void showPasswordDialog() {
        // 現在のパスワード設定状況を取得
        int pwText = mPref.getInt("pref_password_number", 1);
        // Both flags default to 1, which means no lock; a value of 0 turns the matching lock on.
        int pwNumber = mPref.getInt("pref_password_4", 1);

        // Case table: both at 1 does nothing; pref_password_4 at 0 with pref_password_number at 1
        // opens A07_PasswordLockActivity; pref_password_number at 0 with pref_password_4 at 1
        // falls to the number dialog below.
        if (1 == pwText && 1 == pwNumber) {
            // パスワードの設定なし
        } else if (0 == pwNumber && 1 == pwText) {
            // パスワード画面へ
            Intent intent = new Intent(getApplicationContext(), A07_PasswordLockActivity.class);
            startActivity(intent);
        }
        if (0 == pwText && 1 == pwNumber) {

            // パスワード設定あり
            // 非表示に
            if (mListView != null) {
                // The list stays hidden until the right password is entered, so its rows are not
                // visible behind the dialog.
                mListView.setVisibility(View.INVISIBLE);
            }

            // 数字パスワード取得
            final String password = mPref.getString("pref_password_value_number", null);
            // パスワードの設定状況
            final int passwordOnOff = mPref.getInt("pref_password_number", 1);

            // ダイアログ用のViewを取得
            final View passwordDialogView = LayoutInflater.from(this).inflate(R.layout.password_dialog, null);

            // パスワードの設定がある場合(解除なし)
            if (passwordOnOff != 1) {

                // The dialog is not cancelable, so the user can only submit or close, and closing
                // finishes the activity.
                AlertDialog.Builder passwordDialog = new AlertDialog.Builder(this);
                passwordDialog.setTitle(getString(R.string.password_dialog_title)).setView(passwordDialogView)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 入力した文字を取得する
                                EditText dialogEditText = (EditText) passwordDialogView.findViewById(R.id.passwordDialogEditText);
                                String registPassword = dialogEditText.getText().toString();
                                // 登録パスワードをハッシュ化
                                String hashPassword = HashUtil.sha256(registPassword);

                                // Only the SHA-256 hash is stored, so the typed text is hashed and
                                // the two hashes are compared; a null stored value never matches.
                                if (password != null && password.equals(hashPassword)) {
                                    if (mListView != null) {
                                        mListView.setVisibility(View.VISIBLE);
                                    }
                                    Toast.makeText(mContext, getString(R.string.password_dialog_ok), Toast.LENGTH_SHORT).show();
                                } else {
                                    // A wrong entry shows a toast and opens a new dialog by
                                    // calling this method again, which re-reads the preferences,
                                    // so the prompt repeats until a match or close.
                                    Toast.makeText(mContext, getString(R.string.password_dialog_ng), Toast.LENGTH_SHORT).show();
                                    // ダイアログの生成
                                    showPasswordDialog();
                                }
                            }
                        }).setNegativeButton(getString(R.string.password_dialog_close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 画面終了
                                finish();
                            }
                        }).setCancelable(false).show();

            } else {

                if (mListView != null) {
                    mListView.setVisibility(View.VISIBLE);
                }

            }

        }

    }

    /**
     * スクロール状態を検知するイベントを生成。
     */
    private AbsListView.OnScrollListener createOnScrollListener() {
        // Only onScroll acts; scroll state changes are ignored. onScroll calls restoreListPosition
        // when the last row is in view: with 20 items, first visible 15 and 5 visible, 15 + 5 = 20
        // triggers it. A total of 0 is excluded, so an empty list does nothing.
        return new AbsListView.OnScrollListener() {

            /* (非 Javadoc)
             * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
             */
            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {

            }

            /* (非 Javadoc)
             * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
             */
            @Override
            public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

                // 最下部まで表示されている場合
                if (totalItemCount != 0 && totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    // リスト位置を復元
                    restoreListPosition();
                }

            }

        };
    }

    /**
     * リストの位置固定。
     */
    private void restoreListPosition() {
        // A laid-out first child is needed to read its pixel offset; without one nothing happens.
        // Calling setSelectionFromTop with the current index and offset keeps the list where it
        // already is.
        if (mListView != null && mListView.getChildAt(0) != null) {
            // 現在位置を取得
            int position = mListView.getFirstVisiblePosition();
            int yOffset = mListView.getChildAt(0).getTop();
            mListView.setSelectionFromTop(position, yOffset);
        }
    }

    /**
     * リストの位置開放。
     */
    protected void releaseListViewScroll(ListView listView) {
        // Expects a non-null list; onResume checks for null before calling.
        listView.setSelectionFromTop(mListViewPosition, mListViewHeight);
    }

    /**
     * リストの位置取得。
     */
    protected void saveListViewScroll(ListView listView) {
        // Records the first visible row index and, if a row is laid out, its top offset in pixels;
        // for an empty list the offset keeps its previous value.
        mListViewPosition = listView.getFirstVisiblePosition();
        if (listView.getChildAt(0) != null) {
            mListViewHeight = listView.getChildAt(0).getTop();
        }
    }

    /**
     * ヘッダーのパスワード設定ボタン押下時の処理。
     */
    public void onClickHeaderPasswordButton(View view) {

        // 確認ダイアログの作成
        new AlertDialog.Builder(this).setTitle(getString(R.string.password)).setPositiveButton(getString(R.string.set_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // パスワード設定画面へ
                Intent intent = new Intent(getApplicationContext(), A06_PasswordActivity.class);
                startActivity(intent);
            }
        }).setNeutralButton(getString(R.string.set_number), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 数字パスワード入力
                Intent intent = new Intent(getApplicationContext(), A08_PasswordEditActivity.class);
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.release), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // パスワード設定解除する場合の処理
                SharedPreferences.Editor e = mPref.edit();
                // Release writes 1 to both lock flags and clears both stored values, so
                // showPasswordDialog takes the no-lock branch afterwards.
                e.putInt("pref_password_number", 1);
                e.putString("pref_password_value_number", null);
                // パスワード
                e.putInt("pref_password_4", 1);
                e.putString("pref_password_value_4", null);
                // commit writes synchronously, before the toast is shown.
                e.commit();

                Toast.makeText(getApplicationContext(), getString(R.string.password_setting_false), Toast.LENGTH_SHORT).show();

            }
        }).show();
    }

    /**
     * <h1>フォルダ追加処理</h1>
     */
    @SuppressLint("InflateParams")
    protected void setMenuAddFolder() {

        // The view and its EditText are kept in fields so the OK callback can read the typed name.
        mInputView = LayoutInflater.from(this).inflate(R.layout.folder_edit, null);
        mDialogEditText = (EditText) mInputView.findViewById(R.id.dialogEditText);

        AlertDialog.Builder folderNameRegistDialog = new AlertDialog.Builder(this);
        folderNameRegistDialog.setTitle(getString(R.string.dialog_title_add_folder)).setView(mInputView)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 入力したフォルダ名を取得する
                        String folderName = mDialogEditText.getText().toString();
                        // Empty names are rejected and duplicates are caught by
                        // existenceCheckFolderName; in either case a toast is shown and nothing is
                        // inserted.
                        if ("".equals(folderName)) {
                            // フォルダ名が何も登録されていない場合
                            Toast.makeText(mContext, getString(R.string.toast_no_folder_name), Toast.LENGTH_SHORT).show();
                        } else {
                            // 既に登録されている場合
                            if (mDatabaseHelper.existenceCheckFolderName(folderName)) {
                                Toast.makeText(mContext, getString(R.string.toast_registed_folder_name), Toast.LENGTH_SHORT).show();
                            } else {
                                FolderEntity entity = new FolderEntity();
                                // The id comes from getMaxId and the timestamp from getNow, and
                                // createdFolder runs only after a successful insert.
                                entity.mId = mDatabaseHelper.getMaxId();
                                entity.mFolder = folderName;
                                entity.mUpdateDatetime = DatabaseHelper.getNow();

                                // データ追加
                                mDatabaseHelper.insertFolderData(entity);
                                // リスト画面再描画
                                createdFolder();
                            }
                        }
                    }
                }).setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setCancelable(true).show();
    }

    /**
     * フォルダが作成された場合の処理。
     */
    protected void createdFolder() {}

    /**
     * 文字サイズ設定。
     */
    public void setMenuTextSize(View view) {
        // The stored size is a number string, and its checked row is the value minus 1, so a
        // stored "3" checks row 2. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        final String textSizeStr = mPref.getString("pref_text_size", Constants.TEXT_SIZES[15]);

        // 確認ダイアログの生成
        new AlertDialog.Builder(this).setTitle(getString(R.string.menu_setting)).setSingleChoiceItems(Constants.TEXT_SIZES, Integer.parseInt(textSizeStr) - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // which 0番目のアイテムが選択されている場合は0が入っている
                String select = Constants.TEXT_SIZES[item];

                // Each tap saves the choice and calls changeTextSize at once, so the screen
                // updates while the dialog stays open; OK only closes it.
                SharedPreferences.Editor e = mPref.edit();
                // 文字サイズ変更
                e.putString("pref_text_size", select);
                e.commit();

                changeTextSize();
            }
        }).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();

    }

    /**
     * メモ表示or非表示設定。
     */
    public void setNoteVisible() {
        // Defaults to true, so the note is shown until the user turns it off.
        boolean isNoteVisible = mPref.getBoolean("pref_note_visible", true);

        mNoteLinearLayout = (LinearLayout) findViewById(R.id.noteLinearLayout);
        mSpaceLeftView = findViewById(R.id.spaceLeftView);
        mSpaceRightView = findViewById(R.id.spaceRightView);

        // All three views must exist; on other layouts the method does nothing.
        if (mNoteLinearLayout != null && mSpaceLeftView != null && mSpaceRightView != null) {

            // The note and the left spacer are exclusive, one VISIBLE and the other GONE, while
            // the right spacer is always visible.
            if (isNoteVisible) {
                // 表示
                mNoteLinearLayout.setVisibility(View.VISIBLE);
                mSpaceLeftView.setVisibility(View.GONE);
            } else {
                // 非表示
                mNoteLinearLayout.setVisibility(View.GONE);
                mSpaceLeftView.setVisibility(View.VISIBLE);
            }
            mSpaceRightView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 文字サイズ変更。
     */
    protected void changeTextSize() {
    }
}
