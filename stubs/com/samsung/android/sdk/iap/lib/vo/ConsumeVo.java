// Stand-in for Samsung In-App Purchase SDK's ConsumeVo.
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    public ConsumeVo(String purchaseId, int statusCode) {
    }
}
