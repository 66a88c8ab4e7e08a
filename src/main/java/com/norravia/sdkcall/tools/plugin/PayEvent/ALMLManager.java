/*
 * Manages one shared connection to the ALML client: its bind state, the Context it binds with, and
 * the RSA public key used to check receipts. checkSignatureReceipt decrypts the Base64 signature
 * with the stored public key and accepts the receipt only if the result equals the lowercase hex
 * MD5 of the receipt text. setPublicKey and setContext must run before checkSignatureReceipt and
 * exeBind, because those read mPublicKey and mContext directly. exeBind and exeUnbind keep
 * mIsBinded in step with the client, so unbind is only sent after a successful bind. getResultMsg
 * turns ALML result codes into labels for logs.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.content.Context;

import com.norravia.sdkcall.tools.utils.LogUtil;
import com.kddi.market.alml.lib.ALMLClient;
import com.kddi.market.alml.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ALMLManager {
    /**
     * Created when the class loads, so getInstance normally finds it already set and returns it
     * without entering the synchronized block.
     */
    private static ALMLManager ins = new ALMLManager();
    /**
     * Set only when bind returns 0 and cleared only in exeUnbind; exeBind and exeUnbind both read
     * it to decide whether to unbind.
     */
    private boolean mIsBinded = false; // ALMLバインドしたか否か(true:バインド済み,false:未バインド)
    /**
     * A single client for the manager's lifetime; getALMLClient hands out this same object, so
     * helpers send their requests over the connection bound here.
     */
    private ALMLClient mALMLClient = new ALMLClient();

    private Context mContext; // Context
    /**
     * Left null when createPublicKey cannot build a key; checkSignatureReceipt passes it to
     * cipher.init as it is.
     */
    private PublicKey mPublicKey; // 公開鍵

    private ALMLManager() {
    }

    public static ALMLManager getInstance() {
        if (ins == null) {
            synchronized (ALMLManager.class) {
                if (ins == null) {
                    ins = new ALMLManager();
                }
            }
        }
        return ins;
    }

    /**
     * 署名チェック
     *
     * @param receipt     レシート
     * @param signature   署名
     * @return true:チェックOK, false:チェックNG
     * @throws Exception 復号またはハッシュ生成のエラー
     */
    public boolean checkSignatureReceipt(String receipt, String signature) throws Exception {
        byte[] decodeData = null;

        // 2: 改行なしのBase64
        decodeData = Base64.decode(signature, 2);

        /**
         * 公開鍵を利用して署名を復号
         */
        Cipher cipher = null;
        try {
            // PKCS#1 v1.5 padding; decrypting with a public key recovers data that was produced
            // with the matching private key.
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (NoSuchPaddingException e) {
            throw e;
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, mPublicKey);
        } catch (InvalidKeyException e) {
            throw e;
        }

        String decryptedReceipt = null; // 復号済み署名
        try {
            // The decrypted bytes become a String in the platform default charset, so the
            // comparison below is against that text.
            decryptedReceipt = new String(cipher.doFinal(decodeData));
        } catch (IllegalBlockSizeException e) {
            throw e;
        } catch (BadPaddingException e) {
            throw e;
        }

        /**
         * MD5アルゴリズムを使用してレシートのMD5ハッシュ値を生成
         */
        MessageDigest md = null;
        // Stays empty if hashing fails, though the exception is rethrown before the comparison can
        // run.
        String md5Hex = "";
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(receipt.getBytes());
            byte[] md5Digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md5Digest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255, and a leading zero is added
                // below 0x10 so every byte gives exactly two lowercase hex digits, e.g. 0x0A gives
                // "0a" and -1 gives "ff", for 32 characters in total.
                if ((0xFF & md5Digest[i]) < 0x10) {
                    sb.append("0" + Integer.toHexString((0xFF & md5Digest[i])));
                }
                else {
                    sb.append(Integer.toHexString(0xFF & md5Digest[i]));
                }
            }
            md5Hex = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw e;
        }

        /**
         * レシートと公開鍵を利用して署名を復号したものを比較
         */
        if (md5Hex.equals(decryptedReceipt)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 公開鍵生成
     *
     * @param encodedPublicKey 公開鍵
     */
    public void createPublicKey(String encodedPublicKey) {
        PublicKey publicKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // Flag 2 decodes Base64 written without line breaks; the bytes must be an X.509
            // SubjectPublicKeyInfo encoding for generatePublic to accept them.
            byte[] keyBytes = Base64.decode(encodedPublicKey, 2);
            publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            // 生成できない場合は公開鍵なし
            publicKey = null;
        }
        // Any failure stores null, which replaces whatever key an earlier call had set.
        if (publicKey == null) {
            mPublicKey = null;
        }
        else {
            mPublicKey = publicKey;
        }
    }

    /**
     * [バインド要求]を実行する
     *
     * @return バインド結果コード
     */
    public int exeBind() {

        // 既にバインド済みの場合はバインド解除実行
        if (mIsBinded) {
            // Unbinds first, so a second exeBind call always starts from an unbound client.
            exeUnbind();
        }

        // Uses the Context from setContext, so setContext must have run first.
        int bindAns = mALMLClient.bind(mContext);
        String resultMsg = ""; //ログ出力用文字列
        switch (bindAns) {
            case 0: //成功
                mIsBinded = true;
                break;
            case -2: //不正呼び出し
                resultMsg = "ALML_PERMISSION_ERROR(" + bindAns + ")";
                break;
            case -1: //マーケットアプリインストールなし
                resultMsg = "ALML_MARKET_APP_NOTHING(" + bindAns + ")";
                break;
            case -99: //その他のエラー
                resultMsg = "ALML_APPLICATION_ERROR(" + bindAns + ")";
                break;
            default:
                resultMsg = "unknown result(" + bindAns + ")";
                break;
        }
        // resultMsg stays empty only for code 0, so only failed binds are logged.
        if (resultMsg.length() > 0) {
            LogUtil.e( resultMsg);
        }

        // Returns the raw code, not the label; the caller forwards it unchanged.
        return bindAns;
    }

    /**
     * [アンバインド要求]を実行する
     */
    public void exeUnbind() {
        // The flag check makes repeated calls no-ops, so callers may unbind more than once.
        if (mIsBinded) {
            mALMLClient.unbind();
            mIsBinded = false;
        }
    }

    /**
     * ALMLクライアント取得
     *
     * @return ALMLクライアント
     */
    public ALMLClient getALMLClient() {
        return mALMLClient;
    }

    /**
     * 結果メッセージ取得
     *
     * @param resultCode 結果コード
     * @return 結果メッセージ
     */
    public String getResultMsg(int resultCode) {
        // Codes without a case, including 0, give "unknown result(n)"; for example -21 gives
        // "ALML_ALREADY_BOUGHT(-21)".
        String msg = "";

        switch (resultCode) {
            // システムエラー
            case -99: // その他のエラー
                msg = "ALML_APPLICATION_ERROR(" + resultCode + ")";
                break;
            case -98: // マーケットアプリ接続エラー
                msg = "ALML_MARKET_APP_DISCONNECT(" + resultCode + ")";
                break;
            case -8: // 入力値エラー
                msg = "ALML_INPUT_ERROR(" + resultCode + ")";
                break;
            case -1: // 接続エラー
                msg = "ALML_CONNECT_ERROR(" + resultCode + ")";
                break;
            case -2: // サーバエラー
                msg = "ALML_SERVER_ERROR(" + resultCode + ")";
                break;
            case -3: // サーバメンテナンス中
                msg = "ALML_SERVER_MAINTENANCE(" + resultCode + ")";
                break;
            case -4: // 認証エラー
                msg = "ALML_AUTH_ERROR(" + resultCode + ")";
                break;
            case -5: // アップデート中
                msg = "ALML_UPDATING(" + resultCode + ")";
                break;
            case -6: // バージョンアップが必要
                msg = "ALML_NEED_VERSION_UP(" + resultCode + ")";
                break;
            // 購入エラー
            case -20: // 購入申請キャンセル
                msg = "ALML_ITEM_BUY_CANCEL(" + resultCode + ")";
                break;
            case -21: // 既に購入済み
                msg = "ALML_ALREADY_BOUGHT(" + resultCode + ")";
                break;
            case -22: // 使用申請キャンセル
                msg = "ALML_ITEM_USE_CANCEL(" + resultCode + ")";
                break;
            case -24: // アイテム未登録
                msg = "ALML_ITEM_NOT_REGISTERED(" + resultCode + ")";
                break;
            case -25: // アイテム無効状態
                msg = "ALML_ITEM_STATUS_INVALID(" + resultCode + ")";
                break;
            case -26: // アイテム更新対象外
                msg = "ALML_ITEM_UPDATE_EXCLUDED(" + resultCode + ")";
                break;
            case -27: // アイテム検索対象外
                msg = "ALML_ITEM_SETTING_EXCLUDED(" + resultCode + ")";
                break;
            case -23: // 更新なし
                msg = "ALML_ITEM_NOT_UPDATE(" + resultCode + ")";
                break;
            case -28: // 情報不一致
                msg = "ALML_ITEM_MISMATCH_COUNT(" + resultCode + ")";
                break;
            default:
                msg = "unknown result(" + resultCode + ")";
                break;
        }

        return msg;
    }

    /**
     * Context設定
     *
     * @param context Context
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 公開鍵設定
     *
     * @param encodedPublicKey 公開鍵
     */
    public void setPublicKey(String encodedPublicKey) {
        // Delegates to createPublicKey, so an undecodable key clears any key set earlier.
        createPublicKey(encodedPublicKey);
    }
}
