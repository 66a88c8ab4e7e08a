/*
 * Issues au Market item requests through the shared ALMLManager and its client, and turns each
 * result into a JSON message for AuPayUtils.UnitySendMessage, which picks the next request. Init
 * posts its setup to the UI thread: it fetches the manager, sets the key and Context, and caches
 * the client. mAlmlMng and mALMLClient stay null until that Runnable has run, and Bind,
 * confirmReceipt, invalidateItem and issueReceipt use them unchecked. Every request passes the
 * same callback object, whose issue and confirm handlers verify the receipt signature before
 * reporting success.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.app.Activity;
import android.app.ProgressDialog;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.kddi.market.alml.lib.ALMLClient;

import java.util.Map;

public class AuMarketHelper {
    protected static ProgressDialog mProgressDlg;// 処理中ダイアログ
    protected ALMLManager mAlmlMng; // ALMLManager
    protected ALMLClient mALMLClient; // ALMLクライアント
    boolean invalidBeforeBuy;

    /**
     * Set by Init and passed as the first argument of every client request.
     */
    private String mPackageName; // パッケージ名

    // アイテムレシートコールバック
    private ALMLClient.IItemReceiptCallback mItemReceiptCallback = new ALMLClient.IItemReceiptCallback() {

        /**
         * アイテムレシートコールバック メソッド(Issue Receiptでコールされるメソッド)
         *
         * @param resultCode 結果コード
         * @param receipt 署名対象文字列
         * @param signature 署名
         * @param extraData アプリ向け情報
         */
        @Override
        public void onIssueReceiptResult(int resultCode, String receipt,
                                         String signature, Map<String, Object> extraData) {

            LogUtil.e("map:"+ extraData);
            String receipt_y = "";
            String signature_y = "";

            int error_code = 0;

            // Only a successful result is signature-checked; if the check fails or throws, -99 is
            // reported with an empty receipt and signature.
            if (resultCode == 0) { // 成功
                // 署名チェック
                try {
                    if (mAlmlMng.checkSignatureReceipt(receipt, signature)) { // 有効
                        // Each double quote becomes a backslash plus a quote, so the receipt can
                        // sit inside the JSON string built below; for example {"a":1} becomes
                        // {\"a\":1}.
                        receipt_y =receipt.replaceAll("\"","\\\\\"");
                        signature_y = signature;
                    }
                    else { // 無効
                        error_code = -99;
                    }
                } catch (Exception e) {
                    System.err.println(e);
                    error_code = -99;
                }
            }
            else {
                // On failure, whatever receipt and signature came back are forwarded with the ALML
                // code; a null value stays as an empty string.
                if (receipt != null) {
                    receipt_y =receipt.replaceAll("\"","\\\\\"");
                }
                if(signature!= null){
                    signature_y=signature;
                }
                error_code = resultCode;
            }
            // The JSON is built by string concatenation, and the signature is inserted exactly as
            // received.
            AuPayUtils.UnitySendMessage("CallbackIssueReceipt",
                    "{\"resultCode\":" + error_code + ",\"receipt\":\"" + receipt_y + "\",\"signature\":\"" + signature_y + "\"}");
        }

        /**
         * アイテムレシートコールバック メソッド(Update Receiptでコールされるメソッド)
         *
         * @param resultCode 結果コード
         * @param receipt 署名対象文字列
         * @param signature 署名
         * @param extraData アプリ向け情報
         */
        @Override
        public void onUpdateReceiptResult(int resultCode, String receipt,
                                          String signature, Map<String, Object> extraData) {

            // Only logs, so an update-receipt result sends nothing to AuPayUtils and the purchase
            // flow stops there.
            LogUtil.e("map:"+ extraData);

        }

        @Override
        public void onConfirmReceiptResult(int resultCode, String receipt,
                                           String signature, Map<String, Object> extraData) {

            LogUtil.e("map:"+ extraData);
            String receipt_y = "";
            String signature_y = "";
            int error_code = 0;
            if (resultCode == 0) { // 成功
                try {
                    // The same check as in onIssueReceiptResult; on success the reported code is
                    // the original 0.
                    if (mAlmlMng.checkSignatureReceipt(receipt, signature)) { // 有効
                        receipt_y =receipt.replaceAll("\"","\\\\\"");
                        signature_y = signature;
                        error_code =resultCode;
                    }
                    else { // 無効
                        error_code =-99;
                    }
                } catch (Exception e) {
                    System.err.println(e);
                    error_code =-99;
                }
            }
            else {
                if (receipt != null) {
                    receipt_y =receipt.replaceAll("\"","\\\\\"");
                }
                if(signature!= null){
                    signature_y=signature;
                }
                error_code =resultCode;
            }
            AuPayUtils.UnitySendMessage("CallbackConfirmReceipt",
                    "{\"resultCode\":" + error_code + ",\"receipt\":\"" + receipt_y + "\",\"signature\":\"" + signature_y + "\"}");
        }

        @Override
        public void onInvalidateItemResult(int resultCode, Map<String, Object> extraData) {

            LogUtil.e("map:"+ extraData);

            // Only the code is forwarded; AuPayUtils treats 0 as success, which leads to the
            // server confirmation.
            AuPayUtils.UnitySendMessage("CallbackInvalidateItem", "{\"resultCode\":" + resultCode + "}");
        }
    };

    /**
     * 初期化
     * @param keyAndroid 公開鍵
     * @param packageName パッケージ名
     */
    public void Init(final String keyAndroid,String packageName) {
        LogUtil.e("au init");
        mPackageName=packageName;
        // NorraVia.instance serves as both the Activity that runs the setup and the Context for
        // binding, so it must be non-null here.
        final Activity activity = NorraVia.instance;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // These fields are assigned later on the UI thread, not before Init returns.
                mAlmlMng = ALMLManager.getInstance();
                mAlmlMng.setPublicKey(keyAndroid);
                mAlmlMng.setContext(activity);
                mALMLClient = mAlmlMng.getALMLClient();

            }
        });

    }

    public void Bind(){
        int result;
        // Reports the bind code as "CallbackBind"; when it is 0, AuPayUtils responds by calling
        // confirmReceipt.
        result =mAlmlMng.exeBind();
        AuPayUtils.UnitySendMessage("CallbackBind", "{\"resultCode\":" + result + "}");
    }

    public void Unbind(){
        if(mAlmlMng!=null){
            mAlmlMng.exeUnbind();
        }

    }

    public void confirmReceipt(String pName) {

        String paramItemId = pName;
        // A null item id becomes "" here, while invalidateItem and issueReceipt return without
        // sending anything when given null.
        if (paramItemId == null) {
            paramItemId = "";
        }
        // All three item requests send the tax-free and validity parameters as empty strings.
        String paramTaxFree = "";
        String paramValidity = "";
        LogUtil.e(paramItemId+" = = = = = = = = "+mPackageName);
        // 1: 消費型アイテム
        mALMLClient.confirmReceipt(mPackageName, mItemReceiptCallback, paramItemId, paramTaxFree, paramValidity, 1);
    }


    public void invalidateItem(String pName) {
        String paramItemId = pName;
        if (paramItemId == null) {
            System.err.println("itemId is null");
            return;
        }
        String paramTaxFree = "";
        String paramValidity = "";
        // The result arrives in onInvalidateItemResult of the shared callback.
        mALMLClient.invalidateItem(mPackageName, mItemReceiptCallback, paramItemId, paramTaxFree, paramValidity);
    }

    public void issueReceipt(String pName){
        String paramItemId = pName;
        if (paramItemId == null) {
            System.err.println("itemId is null");
            return;
        }
        String paramTaxFree = "";
        String paramValidity = "";
        // The result arrives in onIssueReceiptResult, which checks the signature before it is
        // reported.
        mALMLClient.issueReceipt(mPackageName, mItemReceiptCallback, paramItemId, paramTaxFree, paramValidity);
    }
}
