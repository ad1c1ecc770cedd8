/*
 * Shows the password screen with an edit message, and when the base activity calls setPassword,
 * saves mRegistPassword to preferences, shows a confirmation toast and closes the screen.
 */
package syvavo.ito.android.musicnote.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import syvavo.ito.android.musicnote.R;

/**
 * パスワード設定画面
 */
public class A08_PasswordEditActivity extends A00_BasePasswordActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.password_4);
		super.onCreate(savedInstanceState);

		TextView messageTextView = (TextView) findViewById(R.id.messageTextView);
		messageTextView.setText(getString(R.string.password_message_edit));

	}

	@Override
	protected void setPassword() {
		// パスワードはSharedPreferencesに保存
		SharedPreferences.Editor e = mPref.edit();
		e.putInt("pref_password_number", 1);
		// Clears the other stored password value, so only the newly entered one remains.
		e.putString("pref_password_value_number", null);
		e.putInt("pref_password_4", 0);
		e.putString("pref_password_value_4", mRegistPassword);
		// commit writes synchronously, so the values are saved before finish closes the screen.
		e.commit();

		Toast.makeText(getApplicationContext(),
				getString(R.string.password_setting_true), Toast.LENGTH_SHORT)
				.show();
		finish();

	}

	/**
	 * キャンセルボタンをクリックした時のイベント.
	 * 
	 * @param view
	 */
	public void onClickCancelButton(View view) {
		finish();
	}
}
