// Stand-in for Google Play's billing service (a store service, not rebuilt). It owns nothing and
// declines every purchase; only a test's own call to own() may mark a product owned.
package com.ralratia.niahg.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_NOT_OWNED = 8;
    private final ArrayList<String> owned = new ArrayList<>();
    public final List<String> buyRequests = new ArrayList<>();

    /** Binds this stand-in where the billing library looks for the store's service. */
    public static BillingServiceStandIn register(Application application) {
        BillingServiceStandIn service = new BillingServiceStandIn();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), service);
        return service;
    }

    public void own(String productId) {
        owned.add(productId);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        buyRequests.add(sku);
        // Declines every buy with USER_CANCELED and no BUY_INTENT, where Play returns a pending
        // intent that opens its purchase screen.
        return response(USER_CANCELED);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("inapp".equals(type)) {
            for (String productId : owned) {
                items.add(productId);
                // Entries lack the purchaseToken that Play's purchase data carries, and each
                // signature is empty rather than signed by the store.
                data.add("{\"productId\":\"" + productId + "\",\"packageName\":\"" + packageName + "\",\"purchaseState\":0}");
                signatures.add("");
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Answers ITEM_NOT_OWNED even for a product passed to own(), where Play consumes an owned
        // item and answers OK.
        return ITEM_NOT_OWNED;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String payload) {
        buyRequests.add(newSku);
        return response(USER_CANCELED);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload, Bundle extraParams) {
        buyRequests.add(sku);
        return response(USER_CANCELED);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return BILLING_UNAVAILABLE;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
