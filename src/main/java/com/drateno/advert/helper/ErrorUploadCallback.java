/*
 * Handles the response to an error upload. On success it logs the body and clears the stored list
 * under Yodo1ErrorUpdataMsg. On failure it only logs, leaving the stored list as it was.
 */
package com.drateno.advert.helper;

import android.content.Context;

import com.drateno.advert.util.AdvertStorage;
import com.drateno.net.rest.Response;
import com.drateno.http.manager.HttpListener;
import com.drateno.sdk.util.AdvertLog;

final class ErrorUploadCallback
  implements HttpListener<String> {
	private Context context;

	ErrorUploadCallback(ErrorReporter reporter, Context context)

  {
    this.context = context;
  }

  @Override
  public final void onSucceed(Response<String> response)
  {
    AdvertLog.debug("ErrorCollection  上报结果" + response.get());
     AdvertStorage.saveString(this.context, "Yodo1ErrorUpdataMsg", "");
     }

  @Override
  public final void onFailed(Response<String> response)
  {
   AdvertLog.debug("ErrorCollection  上报失败");
  }
}
