/*
 * Collects a four-digit code from number buttons and shows one indicator image for each digit
 * entered. onCreate looks up the four images with findView and then hides them in setViewProcess.
 * That order is needed because setViewProcess uses the fields findView sets. Digits build up in
 * mRegistPassword, and when it reaches four characters the subclass's setPassword runs.
 * resetPassword clears both the images and the string for a new attempt.
 */
package syvavo.ito.android.musicnote.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import syvavo.ito.android.musicnote.R;

/**
 * パスワード処理のベースクラス。
 *
 */
public abstract class A00_BasePasswordActivity extends A00_BaseActivity {

    // 変数宣言
    protected ImageView mPasswordImageView1;
    protected ImageView mPasswordImageView2;
    protected ImageView mPasswordImageView3;
    protected ImageView mPasswordImageView4;

    /**
     * Entered digits as text; its length selects which indicator image is shown or hidden.
     */
    protected String mRegistPassword = "";

    /*
     * (非 Javadoc)
     * @see syvavo.ito.android.musicnote.activity.A00_BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画像関連を取得
        findView();

        // 画像関連の処理
        setViewProcess();
    }

    /**
     * パスワードボタン押下時の処理。
     */
    public void onClickPasswordButton(View view) {
        // 入力した数字を登録
        int number = Integer.parseInt(((Button) view).getText().toString());
        // The button label must be a digit string, or parseInt throws. Appending the int to the
        // string concatenates, so "12" + 3 gives "123".
        mRegistPassword += number;

        // Only reaching exactly length 4 calls setPassword; each earlier length just reveals its
        // image.
        if (mRegistPassword.length() == 1) {
            // 1つ目の場合は、画像を表示する
            mPasswordImageView1.setVisibility(View.VISIBLE);
        } else if (mRegistPassword.length() == 2) {
            mPasswordImageView2.setVisibility(View.VISIBLE);
        } else if (mRegistPassword.length() == 3) {
            mPasswordImageView3.setVisibility(View.VISIBLE);
        } else if (mRegistPassword.length() == 4) {
            mPasswordImageView4.setVisibility(View.VISIBLE);

            // パスワード設定処理
            setPassword();
        }
    }

    /**
     * パスワードリセット処理。
     */
    protected void resetPassword() {
        mPasswordImageView1.setVisibility(View.GONE);
        mPasswordImageView2.setVisibility(View.GONE);
        mPasswordImageView3.setVisibility(View.GONE);
        mPasswordImageView4.setVisibility(View.GONE);
        mRegistPassword = "";
    }

    /**
     * 削除ボタン押下時の処理。
     */
    public void onClickDeleteButton(View view) {
        // Image 1 being visible means at least one digit is held. Lengths 1 to 3 drop the last
        // digit and hide its image; length 4 matches no branch here.
        if (mPasswordImageView1.getVisibility() != View.GONE) {
            // 1つ目の画像が表示されている場合
            StringBuilder sb = new StringBuilder(mRegistPassword);

            if (mRegistPassword.length() == 3) {
                // ３つ目の表示を消す場合
                mPasswordImageView3.setVisibility(View.GONE);
                mRegistPassword = sb.delete(2, 3).toString();
            } else if (mRegistPassword.length() == 2) {
                // ２つ目の表示を消す場合
                mPasswordImageView2.setVisibility(View.GONE);
                mRegistPassword = sb.delete(1, 2).toString();
            } else if (mRegistPassword.length() == 1) {
                // １つ目の表示を消す場合
                mPasswordImageView1.setVisibility(View.GONE);
                mRegistPassword = sb.delete(0, 1).toString();
            }
        }

    }

    /**
     * ViewをFind。
     */
    protected void findView() {
        // パスワード関連
        mPasswordImageView1 = (ImageView) findViewById(R.id.passwordImageView1);
        mPasswordImageView2 = (ImageView) findViewById(R.id.passwordImageView2);
        mPasswordImageView3 = (ImageView) findViewById(R.id.passwordImageView3);
        mPasswordImageView4 = (ImageView) findViewById(R.id.passwordImageView4);
    }

    /**
     * View関連の処理
     */
    protected void setViewProcess() {
        // パスワード関連
        mPasswordImageView1.setVisibility(View.GONE);
        mPasswordImageView2.setVisibility(View.GONE);
        mPasswordImageView3.setVisibility(View.GONE);
        mPasswordImageView4.setVisibility(View.GONE);
    }

    /**
     * パスワード設定。
     */
    protected abstract void setPassword();

}
