package jp.welvovan.oncology_sdk.core;

import jp.welvovan.oncology_sdk.core.api.response.ConfirmResponse;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmationCodeResponse;
import jp.welvovan.oncology_sdk.core.api.response.LoginResponse;
import jp.welvovan.oncology_sdk.core.api.response.RegisterResponse;

public interface WlbAccount {

    interface RequestCallback {
        void success(RegisterResponse response);

        void success(ConfirmResponse response);

        void success(LoginResponse response);

        void success(ConfirmationCodeResponse response);

        void error(WlbError error);
    }

    interface AuthStatus {
        /**
         * 未ログイン
         */
        int notLogin = 0;
        /**
         * 登録済み
         */
        int registered = 1;
        /**
         * 登録認証済み
         */
        int confirmed = 2;
    }

    /**
     * ユーザ登録<br>
     * emailとphonenoの、どちらか一つを指定します。
     * @param email       メールアドレス
     * @param phoneNo       電話番号
     * @param password    パスワード
     * @param callback
     */
    void register(String email, String phoneNo, String password, RequestCallback callback);

    /**
     * ユーザ認証
     * @param code        作成時にメールで送られたコード。もしくはSMSで送られたコード
     */
    void confirm(String code, RequestCallback callback);

    /**
     * 指定したメールアドレスにメールを送る（通知）<br>
     * メールはユーザが登録されていない場合は送られません。
     */
    void confirmationCode(RequestCallback callback);

    /**
     * ユーザログイン <br>
     * アクセストークンはユーザ初回認証時のみ設定されます。
     * @param username    ユーザアカウント
     * @param password    パスワード
     * @param callback
     */
    void login(String username, String password, RequestCallback callback);

    /**
     * 認証情報自動ログイン<br>
     * 自動ログイン構築を選択している場合、利用される。
     * @param callback
     */
    void autoLogin(RequestCallback callback);

    /**
     * 現在の認証状態取得
     * @return {@link AuthStatus}
     */
    int authStatus();

    /**
     * ログアウト　認証狀は消されない<br>
     * Register（未登録）・Confirm（ログイン可能）の状態なのであれば、
     * {@link #login(String, String, RequestCallback)}を行う。
     */
    void exit();
}
