/*
 * Sets a text password. An empty entry is refused with a toast; otherwise the SHA-256 hash and the
 * password flags are written to preferences, and the screen closes with a confirmation toast.
 * Cancel just closes.
 */
package syvavo.ito.android.musicnote.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import syvavo.ito.android.musicnote.R;
import syvavo.ito.android.musicnote.util.HashUtil;

/**
 * 文字パスワード設定画面
 */
public class A06_PasswordActivity extends A00_BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.password_text);
		super.onCreate(savedInstanceState);
	}

	/**
	 * OKボタンをクリックした時のイベント.
	 * 
	 * @param view
	 */
	public void onClickOkButton(View view) {
		String password = ((EditText) findViewById(R.id.passwordEditText)).getText().toString();
		if ("".equals(password)) {
			// Returns with the screen still open so another password can be typed.
			Toast.makeText(getApplicationContext(), getString(R.string.toast_no_password), Toast.LENGTH_SHORT).show();
			return;
		}
		// ハッシュ化した文字パスワードのみ保存し、数字パスワードは解除
		SharedPreferences.Editor e = mPref.edit();
		e.putInt("pref_password_number", 0);
		e.putString("pref_password_value_number", HashUtil.sha256(password));
		e.putInt("pref_password_4", 1);
		e.putString("pref_password_value_4", null);
		// commit applies the four values together and writes them synchronously, so they are
		// stored before the screen finishes.
		e.commit();

		Toast.makeText(getApplicationContext(), getString(R.string.password_setting_true), Toast.LENGTH_SHORT).show();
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
