/*
 * Edits one note. onCreate fills a folder spinner from the stored folder names, then loads the
 * note named by the update-time extra, or a blank note when there is none. onClickSaveButton
 * writes the fields back and closes the screen. The spinner's labels and mFolderNames share
 * indexes, so a spinner position is turned into a folder name by reading mFolderNames.
 * mUpdateDateTime keeps the time the note was opened with, which is the key of its row, while the
 * note's own time is replaced on save.
 */
package syvavo.ito.android.musicnote.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import syvavo.ito.android.musicnote.R;
import syvavo.ito.android.musicnote.db.DatabaseHelper;
import syvavo.ito.android.musicnote.entity.FolderEntity;
import syvavo.ito.android.musicnote.entity.NoteEntity;

/**
 * ノート編集画面
 */
public class A04_NoteEditActivity extends A00_BaseActivity {

    /**
     * Update datetime of the note being edited. "" or null means a new note.
     */
    private String mUpdateDateTime;
    /**
     * The note on screen, either new or loaded in onCreate; onClickSaveButton overwrites its
     * fields before storing it.
     */
    private NoteEntity mNoteEntity;
    /** フォルダ名一覧(0番目はフォルダなし) */
    private List<String> mFolderNames = new ArrayList<String>();

    private EditText mTitleEditText;
    private EditText mContentsEditText;
    private Spinner mFolderSpinner;

    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.note_edit);
        super.onCreate(savedInstanceState);

        mHeaderTextView.setText(getString(R.string.note_edit));
        mTitleEditText = (EditText) findViewById(R.id.titleEditText);
        mContentsEditText = (EditText) findViewById(R.id.contentsEditText);
        mFolderSpinner = (Spinner) findViewById(R.id.folderSpinner);

        //フォルダ選択肢
        List<String> labels = new ArrayList<String>();
        labels.add(getString(R.string.list_folder_name_none));
        // Index 0 of both lists is the no-folder entry, stored as an empty folder name, so later
        // indexes line up with the folders added below.
        mFolderNames.add("");
        for (FolderEntity folder : mDatabaseHelper.selectFolderName(mPref.getString("pref_folder_sort", A01_FolderListActivity.SORT_0))) {
            labels.add(folder.mFolder);
            mFolderNames.add(folder.mFolder);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFolderSpinner.setAdapter(adapter);

        //編集対象のノートを取得
        mUpdateDateTime = getIntent().getStringExtra("INTENT_KEY_UPDATE_DATE_TIME");
        if (mUpdateDateTime == null || "".equals(mUpdateDateTime)) {
            mNoteEntity = new NoteEntity();
        } else {
            mNoteEntity = mDatabaseHelper.selectNoteDataByUpdateDatetime(mUpdateDateTime);
        }
        mTitleEditText.setText(mNoteEntity.mTitle);
        mContentsEditText.setText(mNoteEntity.mContents);
        // indexOf gives -1 when the note's folder is not among the names, and the clamp turns that
        // into 0, no folder; with names ["", "Jazz", "Rock"] a note in Rock selects 2.
        mFolderSpinner.setSelection(Math.max(0, mFolderNames.indexOf(mNoteEntity.mFolder)));
    }

    /**
     * 保存ボタン押下
     *
     * @param view
     */
    public void onClickSaveButton(View view) {
        String title = mTitleEditText.getText().toString();
        if ("".equals(title)) {
            Toast.makeText(mContext, getString(R.string.toast_no_title), Toast.LENGTH_SHORT).show();
            return;
        }
        mNoteEntity.mTitle = title;
        mNoteEntity.mContents = mContentsEditText.getText().toString();
        mNoteEntity.mFolder = mFolderNames.get(mFolderSpinner.getSelectedItemPosition());
        // Only the entity's time changes here; the row is still found by the old time kept in
        // mUpdateDateTime, which the update call below receives.
        mNoteEntity.mUpdateDatetime = DatabaseHelper.getNow();

        if (mUpdateDateTime == null || "".equals(mUpdateDateTime)) {
            mDatabaseHelper.insertNoteData(mNoteEntity);
        } else {
            mDatabaseHelper.updateNoteData(mNoteEntity, mUpdateDateTime);
        }
        finish();
    }
}
