/*
 * Constants read by the billing code: the two product ids that IntroActivity checks and MainInapp
 * buys, and the merchant id handed to BillingProcessor.
 */
package com.ralratia.niahg;

public class Config {
    public static final String LICENSE_KEY = "YOUR_CONFIG_LICENSE_KEY";
    public static final String PRODUCT_ID_IAP = "iap.amongice.1";
    public static final String PRODUCT_ID_IAP_2 = "iap.amongice.2";
    public static final String MERCHANT_ID = null;
}
