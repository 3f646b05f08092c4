package com.drateno.advert.helper;

import android.content.Context;

import com.drateno.advert.storage.AdvertStorage;
import com.drateno.http.rest.HttpResponse;
import com.drateno.net.request.callback.RequestCallback;
import com.drateno.util.log.AdvertLog;

/**
 * Callback for uploading stored errors; the reporter argument is accepted but not kept.
 */
final class ErrorUploadCallback
  implements RequestCallback<String> {
	private Context context;

	ErrorUploadCallback(ErrorReporter paramErrorReporter, Context paramContext)

  {
    this.context = paramContext;
  }

  @Override
  public final void onSuccess(HttpResponse<String> response)
  {
    AdvertLog.debug("ErrorCollection  上报结果" + (String)response.getResult());
     // Clears the stored batch only on success; the in-memory array in ErrorReporter is not
     // touched, so the next report rewrites earlier entries.
     AdvertStorage.putString(this.context, "Yodo1ErrorUpdataMsg", "");
     }

  @Override
  public final void onFailure(HttpResponse<String> response)
  {
   AdvertLog.debug("ErrorCollection  上报失败");
  }
}
