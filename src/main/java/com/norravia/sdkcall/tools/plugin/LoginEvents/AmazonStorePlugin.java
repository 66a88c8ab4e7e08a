package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonIapManager;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;

import java.util.Map;

/**
 * Amazon account (login type 10): the Appstore's signed-in user logs in, links or unlinks.
 */
public class AmazonStorePlugin {
    private static final AmazonStorePlugin instance = new AmazonStorePlugin();
    /** The job waiting for user data: 10001 login, 10002 link, 10003 unlink, 0 none. */
    private int action;

    private AmazonStorePlugin() {
    }

    public static AmazonStorePlugin getInstance() {
        return instance;
    }

    /** Registers the SDK's Appstore listener unless it is already there. */
    public void init(Activity activity) {
        if (NorraVia.iapManager == null) {
            AmazonIapManager.initAmazon();
        }
    }

    public void login() {
        requestUser(10001);
    }

    public void link() {
        requestUser(10002);
    }

    public void unlink() {
        requestUser(10003);
    }

    private void requestUser(int action) {
        this.action = action;
        PurchasingService.getUserData();
    }

    /**
     * The Appstore's user for the waiting job: its id and name go to the server's Amazon login,
     * link or unlink. No user (FAILED, NOT_SUPPORTED) answers the job with 100223. Answers no
     * job asked for are ignored.
     */
    public void onUserData(UserDataResponse response) {
        int job = action;
        action = 0;
        if (job == 0) {
            return;
        }
        UserData user = response.getUserData();
        if (response.getRequestStatus() != UserDataResponse.RequestStatus.SUCCESSFUL || user == null) {
            Map<String, Object> map = job == 10002 ? ToUnityResult.getInstance().linkResult()
                    : job == 10003 ? ToUnityResult.getInstance().unlinkResult()
                    : ToUnityResult.getInstance().loginResult(10);
            map.put("R_CODE", 100223);
            map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100223));
            ToUnityResult.getInstance().setCallbackInfo(map);
        } else if (job == 10001) {
            LinkHttpClient.getInstance().service_amazon_create_login(user.getUserId(), user.getUserName());
        } else if (job == 10002) {
            LinkHttpClient.getInstance().service_amazon_link(user.getUserId(), user.getUserName());
        } else {
            UnlinkHttpClient.getInstance().service_amazon_unlink(user.getUserId(), user.getUserName());
        }
    }

    /** Asks the Appstore again for purchases not yet fulfilled. */
    public void onStart() {
        PurchasingService.getPurchaseUpdates(false);
    }

    /** Fulfils the Amazon receipt receiptId. */
    public void notify(String receiptId) {
        PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
    }
}
