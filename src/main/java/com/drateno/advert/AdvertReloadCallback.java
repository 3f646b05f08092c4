/*
 * Reports the outcome of a channel reload, naming the channel code in both cases.
 */
package com.drateno.advert;

public interface AdvertReloadCallback {

    void onReloadSucceeded(String advertCode);

    void onReloadFailed(int errorCode, int subErrorCode, String errorMessage, String advertCode);
}
