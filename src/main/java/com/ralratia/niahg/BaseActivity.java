/*
 * Base activity that gives each subclass an in-app billing processor, built in onCreate, plus thin
 * wrappers to check ownership and to start purchases or subscriptions. Its handler sets
 * isPurchased when a purchase completes and shows a short toast on a billing error; the other two
 * callbacks do nothing. Subclasses must let super.onCreate run before calling any check or payment
 * method, because bp is assigned only in initBilling.
 */
package com.ralratia.niahg;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class BaseActivity extends Activity {
	protected Activity mActivity;
	/**
	 * Reset to false on each onCreate and set true only by onProductPurchased; the check methods
	 * ask bp and do not read this flag.
	 */
	protected boolean isPurchased = false;
	BillingProcessor.IBillingHandler billingHandler = new BillingProcessor.IBillingHandler() {
		@Override
		public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {
			try{
				isPurchased=true;
			}catch (Exception e){}
		}
		@Override
		public void onPurchaseHistoryRestored() {	}
		@Override
		public void onBillingError(int i, @Nullable Throwable throwable) {
			showToastMsg("Buy Error");
		}
		@Override
		public void onBillingInitialized() {	}
	};
	private BillingProcessor bp ;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = this;
		isPurchased = false;
		initBilling();
	}
	private void initBilling() {
		bp = new BillingProcessor(this, "YOUR_BILLING_LICENSE_KEY", Config.MERCHANT_ID, billingHandler);
	}
	private void showToastMsg(final String msg)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	public boolean checkPayIAP(String idIAP) {
		return bp.isPurchased(idIAP);
	}
	public boolean checkPaySUB(String idSUB) {
		return bp.isSubscribed(idSUB);
	}
	public void paymentIAP(String idIAP) {
		bp.purchase(mActivity, idIAP);
	}
	public void paymentSUB(String idSUB) {
		bp.subscribe(mActivity, idSUB);
	}
	public void payIAP() {
		paymentIAP(Config.PRODUCT_ID_IAP);
	}
	public void trypayIAP() {
		paymentIAP(Config.PRODUCT_ID_IAP_2);
	}
}
