/*
 * Lock screen: setPassword compares mRegistPassword, held by the base class, with the stored lock
 * value, finishing on a match and otherwise toasting and resetting the entry. Cancel and Back both
 * close the task through finishAffinity instead of revealing the screens beneath.
 */
package syvavo.ito.android.musicnote.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import syvavo.ito.android.musicnote.R;

/**
 * パスワードロック画面
 */
public class A07_PasswordLockActivity extends A00_BasePasswordActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.password_4);
		super.onCreate(savedInstanceState);

		TextView messageTextView = (TextView) findViewById(R.id.messageTextView);
		messageTextView.setText(getString(R.string.password_message_lock));
	}

	@Override
	protected void setPassword() {
		// 登録済みの数字パスワードと一致すればロック解除
		if (mRegistPassword.equals(mPref.getString("pref_password_value_4", null))) {
			finish();
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.password_dialog_ng), Toast.LENGTH_SHORT).show();
			resetPassword();
		}
	}

	/**
	 * キャンセルボタンをクリックした時のイベント. フォルダ一覧を表示せずにアプリを終了する.
	 * 
	 * @param view
	 */
	public void onClickCancelButton(View view) {
		finishAffinity();
	}

	@Override
	public void onBackPressed() {
		finishAffinity();
	}
}
