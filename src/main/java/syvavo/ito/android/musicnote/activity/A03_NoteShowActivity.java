/*
 * Displays one note's title and contents, either loaded from the database by the update timestamp
 * passed from the list or taken from text another app shares in with ACTION_SEND. init runs on
 * every resume, fills both text views and applies the pref_text_size font size. The header buttons
 * then delete the note, open it in the editor, or share the text shown. mUpdateDateTime, read in
 * init, is the key that delete and edit rely on.
 */
package syvavo.ito.android.musicnote.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import syvavo.ito.android.musicnote.R;
import syvavo.ito.android.musicnote.entity.NoteEntity;
import syvavo.ito.android.musicnote.util.Constants;

/**
 * ノート表示画面
 */
public class A03_NoteShowActivity extends A00_BaseActivity {

    /**
     * Key of the displayed note; getStringExtra leaves it null if the intent carries no
     * INTENT_KEY_UPDATE_DATE_TIME extra.
     */
    private String mUpdateDateTime;

    private TextView mTitleTextView;
    private TextView mContentsTextView;

    /**
     * 初期化
     *
     * @param savedInstanceState
     */
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.note_show);
        super.onCreate(savedInstanceState);

        //ヘッダ
        ImageView headerLeftImageView = (ImageView) findViewById(R.id.headerLeftImageView);
        headerLeftImageView.setImageDrawable(getResources().getDrawable(R.drawable.delete));
        headerLeftImageView.setVisibility(View.VISIBLE);
        ImageView headerRightImageView = (ImageView) findViewById(R.id.headerRightImageView);
        headerRightImageView.setImageDrawable(getResources().getDrawable(R.drawable.edit));
        headerRightImageView.setVisibility(View.VISIBLE);
        ImageView headerCenterImageView = (ImageView) findViewById(R.id.headerCenterImageView);
        headerCenterImageView.setImageDrawable(getResources().getDrawable(R.drawable.share));
        headerCenterImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 各種データ、サイズの変更
     */
    protected void onResume() {
        // Running init on every resume reloads the note, so edits made elsewhere show when the
        // user returns.
        super.onResume();
        //init
        init();
    }

    private void init() {
        //各種パラメータの受け取り
        Intent intent = getIntent();
        if (intent != null) {
            mUpdateDateTime = intent.getStringExtra("INTENT_KEY_UPDATE_DATE_TIME");
        }
        //タイトルと歌詞を表示の設定
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mContentsTextView = (TextView) findViewById(R.id.contentsTextView);

        //他画面から遷移した場合、文字列設定を読み飛ばし、intent引継ぎへ
        if (!Intent.ACTION_SEND.equals(intent.getAction())) {
            //各種文字列を取得
            final NoteEntity noteEntity = mDatabaseHelper.selectNoteDataByUpdateDatetime(mUpdateDateTime);
            mTitleTextView.setText(noteEntity.mTitle);
            mContentsTextView.setText(noteEntity.mContents);
        }

        //他アプリのテキストを取得
        Bundle receivedBundle = intent.getExtras();
        if (receivedBundle != null) {
            CharSequence title = receivedBundle.getCharSequence(Intent.EXTRA_SUBJECT);
            if (title != null) {
                mTitleTextView.setText(title);
            }
            CharSequence contents = receivedBundle.getCharSequence(Intent.EXTRA_TEXT);
            if (contents != null) {
                mContentsTextView.setText(contents);
            }
        }
        //フォントサイズ変更
        changeTextSize();
    }

    /**
     * テキストサイズの変更
     */
    protected void changeTextSize() {
        // pref_text_size holds the size as a string. Integer.parseInt turns it into the
        // scaled-pixel value that TextView.setTextSize takes, and a non-numeric value would throw
        // NumberFormatException.
        String size = mPref.getString("pref_text_size", Constants.TEXT_SIZES[15]);
        int textSize = Integer.parseInt(size);
        mTitleTextView.setTextSize(textSize);
        mContentsTextView.setTextSize(textSize);
    }


    /**
     * 編集ボタン押下
     */
    public void onClickEditButton() {
        Intent intent = new Intent(A03_NoteShowActivity.this, A04_NoteEditActivity.class);
        intent.putExtra("INTENT_KEY_UPDATE_DATE_TIME", mUpdateDateTime);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
        // finish() removes this screen, so leaving the editor returns to the screen below instead
        // of this possibly outdated view.
        finish();
    }

    /**
     * 削除ボタン押下
     */
    public void onClickDeleteNoteButton() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(A03_NoteShowActivity.this);
        alertDialogBuilder.setTitle(getString(R.string.toast_title_confirm));
        alertDialogBuilder.setMessage(getString(R.string.toast_message_delete));
        alertDialogBuilder.setPositiveButton(
                getString(R.string.dialog_button_yes), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes with the same update-timestamp key the list uses; finish() then
                        // returns to the previous screen.
                        mDatabaseHelper.deleteNoteData(mUpdateDateTime);
                        Toast.makeText(mContext, getString(R.string.toast_delete), Toast.LENGTH_SHORT).show();
                        //1個前の画面に戻る
                        finish();
                    }
                });
        alertDialogBuilder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * 削除ボタン押下
     *
     * @param view
     */
    public void onClickHeaderLeftButton(View view) {
        onClickDeleteNoteButton();
    }

    /**
     * シェアボタン押下
     *
     * @param view
     */
    public void onClickHeaderCenterButton(View view) {

        // Shares what the text views currently show, which for an incoming share is the received
        // text, not database content.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitleTextView.getText().toString());
        intent.putExtra(Intent.EXTRA_TEXT, mContentsTextView.getText().toString());

        try {
            // If no activity can handle the chooser, ActivityNotFoundException is caught and the
            // tap does nothing.
            startActivity(Intent.createChooser(intent, getString(R.string.menu_share)));
        } catch (ActivityNotFoundException ex) {
        }
    }

    public void onClickHeaderRightButton(View view) {
        onClickEditButton();
    }
}
