// Stand-in for au Market's ALML client library (ALMLClient): an in-memory au Market for one account.
package com.kddi.market.alml.lib;

import android.content.Context;

import com.kddi.market.alml.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Cipher;

/**
 * Answers on the caller's thread. Buying (issueReceipt) is cancelled (-20) unless a test sets
 * {@link #testPays}. A bought item keeps its receipt in {@link #validItems} until invalidated.
 * Receipts are signed with the market's own key pair: the signature is the receipt's MD5 hex,
 * RSA-encrypted with the private key and Base64-encoded. The app checks it with the public key
 * it is configured with (publicKeyBase64() is what a correct configuration holds).
 */
public class ALMLClient {
    /** Only tests set this: true makes issueReceipt buy instead of being cancelled. */
    public static boolean testPays = false;
    /** Receipts of the bought items not yet invalidated, by item id. */
    public static final Map<String, String> validItems = new HashMap<>();
    private static final KeyPair MARKET_KEYS;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            MARKET_KEYS = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public interface IItemReceiptCallback {
        void onIssueReceiptResult(int resultCode, String receipt, String signature, Map<String, Object> extraData);

        void onUpdateReceiptResult(int resultCode, String receipt, String signature, Map<String, Object> extraData);

        void onConfirmReceiptResult(int resultCode, String receipt, String signature, Map<String, Object> extraData);

        void onInvalidateItemResult(int resultCode, Map<String, Object> extraData);
    }

    private boolean bound;

    /** The market's public key, X.509 encoded, in Base64. */
    public static String publicKeyBase64() {
        return Base64.encodeToString(MARKET_KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** 0: bound to the market app. */
    public int bind(Context context) {
        bound = true;
        return 0;
    }

    public void unbind() {
        bound = false;
    }

    /** The valid receipt of itemId (0), -25 when none, -98 when not bound. */
    public void confirmReceipt(String packageName, IItemReceiptCallback callback, String itemId, String taxFree, String validity, int itemType) {
        String receipt = validItems.get(itemId);
        int code = !bound ? -98 : receipt == null ? -25 : 0;
        callback.onConfirmReceiptResult(code, code == 0 ? receipt : null, code == 0 ? sign(receipt) : null, new HashMap<String, Object>());
    }

    /** Buys itemId: a new signed receipt (0), -20 when the user cancels, -98 when not bound. */
    public void issueReceipt(String packageName, IItemReceiptCallback callback, String itemId, String taxFree, String validity) {
        if (!bound || !testPays) {
            callback.onIssueReceiptResult(bound ? -20 : -98, null, null, new HashMap<String, Object>());
            return;
        }
        long time = System.currentTimeMillis();
        String receipt;
        try {
            receipt = new JSONObject().put("packageName", packageName).put("itemId", itemId)
                    .put("receiptNo", UUID.nameUUIDFromBytes((packageName + "|" + itemId + "|" + time).getBytes()).toString())
                    .put("issueDate", time).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        validItems.put(itemId, receipt);
        callback.onIssueReceiptResult(0, receipt, sign(receipt), new HashMap<String, Object>());
    }

    /** Uses up itemId: 0, -25 when it has no valid receipt, -98 when not bound. */
    public void invalidateItem(String packageName, IItemReceiptCallback callback, String itemId, String taxFree, String validity) {
        int code = !bound ? -98 : validItems.remove(itemId) == null ? -25 : 0;
        callback.onInvalidateItemResult(code, new HashMap<String, Object>());
    }

    private static String sign(String receipt) {
        try {
            StringBuilder md5Hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(receipt.getBytes())) {
                md5Hex.append(String.format("%02x", b & 0xFF));
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, MARKET_KEYS.getPrivate());
            return Base64.encodeToString(cipher.doFinal(md5Hex.toString().getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
