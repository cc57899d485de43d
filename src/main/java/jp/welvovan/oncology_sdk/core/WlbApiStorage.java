package jp.welvovan.oncology_sdk.core;

import android.graphics.Bitmap;

import java.util.HashMap;

import jp.welvovan.oncology_sdk.core.api.response.UploadImageResponse;

import okhttp3.MediaType;

public interface WlbApiStorage {

    interface RequestCallback {

        void successUploadImage(UploadImageResponse response);

        void successImage(HashMap images);

        void error(WlbError error);
    }

    /**
     * 画像アップロード
     * @param bitmap Bitmapのインスタンス。isAutoImageDirectory=falseでのアップロードは未サポート。
     * @param maxSize 最大幅 (大きい画像の場合のみ均等にリサイズしてからアップロード)
     * @param callback
     */
    void uploadImage(Bitmap bitmap, MediaType mediaType,
                     int maxSize, RequestCallback callback);

    /**
     * 画像アップロード
     * @param path <p>
     *             <ul>OncologySDK SKC#setImageDirectory　で設定したディレクトリ配下を指定する場合。
     *             <li>・「isAutoImageDirectory=true」でOncologySDK SDKパスに保存されている画像ファイルパスを指定する。<br>
     *             　　※OncologySDK SDKパスは「saveDirectory」と「imageDirectory」から生成される。</li>
     *             <li>・「isAutoImageDirectory=false」でローカル・ストレージ内の画像ファイルパスを指定する</li>
     *             </ul></p>
     * @param maxSize 最大幅 (大きい画像の場合のみ均等にリサイズしてからアップロード)
     * @param callback
     */
    void uploadImage(String path, int maxSize, RequestCallback callback);

    /**
     * 画像ダウンロード<br>
     * SKC#setImageDirectoryで指定したローカル・パスに画像を保存する。
     * @param imageUrl 画像レスポンスの追加情報に含まれているimageUrl
     * @param fileName 画像レスポンスのファイル情報に含まれているfileName
     * @param callback <p>
     *                 success時のレスポンスデータ<br>
     *                 ・isAutoImageDirectory=falseの場合、success時のレスポンスデータである
     *                 Map&lt;String, Bitmap&gt;のBitmapインスタンスに画像が格納済みのためsuccess時のレスポンスデータにimageUrlは不要である。</p>
     */
    void downloadImage(String imageUrl, String fileName, RequestCallback callback);
}
