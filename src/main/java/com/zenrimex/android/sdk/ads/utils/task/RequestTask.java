/*
 * Runs one HTTP request on a background thread and hands the response text and message to a
 * callback on the main thread. A caller builds the task with a context and callback, may call
 * setParams, then calls runTask with a map holding "url", "keys", "values", "value" and "type".
 * doInBackground picks an HttpRequest send method from isSync and type, then packs status, data
 * and message into a result map. onPostExecute closes any progress dialog and passes data and
 * message to the callback, and cancelTask stops a run that has not finished.
 */
package com.zenrimex.android.sdk.ads.utils.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The input and output are both string-keyed maps, and the Integer progress type is never
 * published.
 */
public final class RequestTask extends AsyncTask<Map<String, Object>, Integer, Map<String, Object>>
{
  private Context context;
  private ResponseCallback callback;
  /**
   * These defaults come from ConfigFlags, but the constructor overwrites isSync and showProgress.
   */
  private boolean isSync = ConfigFlags.isSync();
  private boolean showProgress = ConfigFlags.isShowProgress();
  private ProgressDialog progressDialog = null;
  private boolean cancelable = ConfigFlags.isCancelable();
  private boolean cancelOnDialogCancel = ConfigFlags.isCancelOnDialogCancel();
  /**
   * Extra string pairs are passed to every send call and stay null unless setParams is called.
   */
  private Map<String, String> params;
  private String charset = "UTF-8";
  /**
   * One pool of 20 threads is shared by every instance, so at most 20 requests run at once on API
   * 11 and later.
   */
  private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(20);

  public final AsyncTask<Map<String, Object>, Integer, Map<String, Object>> runTask(Map<String, Object>... paramMaps)
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? executeOnExecutor(EXECUTOR, paramMaps) : execute(paramMaps);
  }

  protected final Map<String, Object> doInBackground(Map<String, Object>[] paramMaps)
  {
    // Only the first map is read, and it must contain "type", since unboxing a null Integer
    // throws.
    Map<String, Object> params = paramMaps[0];
    String url = (String)params.get("url");
    String[] keys = (String[])params.get("keys");
    String[] values = (String[])params.get("values");
    String value = (String)params.get("value");
    int type = (Integer)params.get("type");

    HttpRequest httpRequest = null;

    // With isSync, type 0 sends the single value and type 1 sends keys and values as a form;
    // otherwise sendPairs is used whatever the type.
    if (this.isSync) {
      if (type == 0)
        httpRequest = HttpRequest.sendSingle(this.context, url, value, this.charset, this.params);
      if (type == 1) {
        httpRequest = HttpRequest.sendForm(this.context, url, keys, values, this.charset, this.params);
      }
    }
    else
    {
      httpRequest = HttpRequest.sendPairs(this.context, url, keys, values, this.charset, this.params);
    }

    int status = httpRequest.getStatus();
    String responseText = httpRequest.getData();
    String message = httpRequest.getMessage();

    Map<String, Object> result = new HashMap<String, Object>();
    result.put("status", status);
    // When "data" is left out, the callback receives null as its response text.
    if (responseText != null)
      result.put("data", responseText);
    result.put("msg", message);

    return result;
  }

  protected final void onPostExecute(Map<String, Object> result)
  {
    super.onPostExecute(result);
    if ((this.showProgress) && (this.progressDialog != null) && (this.progressDialog.isShowing())) {
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    // The status is dropped here; the callback sees only data and message.
    String responseText = (String)result.get("data");
    String message = (String)result.get("msg");
    if (this.callback != null)
      this.callback.onResponse(responseText, message);
  }

  protected final void onPreExecute()
  {
    super.onPreExecute();
    // The dialog is built only for an Activity context, because a dialog needs an Activity window.
    if ((!this.showProgress) || (!(this.context instanceof Activity))) {
      return;
    }
    this.progressDialog = new ProgressDialog(this.context);
    this.progressDialog.setCanceledOnTouchOutside(false);
    this.progressDialog.setCancelable(this.cancelable);
    this.progressDialog.setMessage("数据加载中...");
    // Cancelling the dialog cancels the task, so onPostExecute and the callback do not run.
    if (this.cancelOnDialogCancel) {
      this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public final void onCancel(DialogInterface dialog) {
          RequestTask.this.cancel(true);
        }
      });
    }

    this.progressDialog.show();
  }

  public RequestTask(Context context, ResponseCallback callback, boolean isSync, boolean showProgress)
  {
    this.context = context;
    this.callback = callback;
    this.isSync = isSync;
    // The progress dialog is always disabled; the showProgress argument is ignored.
    this.showProgress = false;
  }

  /**
   * Call this before runTask, because doInBackground reads the field on the worker thread.
   */
  public final void setParams(Map<String, String> params) {
    this.params = params;
  }

  public final void cancelTask() {
    // cancel(true) may interrupt the worker thread while a request is in flight.
    if (getStatus() != AsyncTask.Status.FINISHED)
      cancel(true);
  }
}
