// Stand-in for Samsung In-App Purchase SDK's HelperDefine (result codes, product types, operation modes).
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final String PRODUCT_TYPE_ITEM = "item";

    public enum OperationMode {
        OPERATION_MODE_PRODUCTION, OPERATION_MODE_TEST
    }
}
