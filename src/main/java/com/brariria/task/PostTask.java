package com.brariria.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.brariria.callback.PostCallback;

/**
 * Runs one request on a background thread. The body is reported to the launching context through
 * PostCallback, tagged with the caller's requestCode.
 */
public class PostTask extends AsyncTask<String, Integer, String> {

    Context context;
    int requestCode;
    PostCallback listener;

    String response;

    public PostTask(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
        // The context must implement PostCallback; any other context throws ClassCastException
        // here.
        this.listener = (PostCallback) context;


    }

    /**
     * This is the starting point of where the task has to be executed.
     *
     * @return The response body, or null if the request failed.
     */
    @Override
    protected String doInBackground(String... params) {

        return fetchUrl(params);
    }

    /**
     * Only params[0] is used; extra params are ignored. After any exception, response keeps its
     * earlier value, which is null on a fresh task.
     */
    protected String fetchUrl(String... params) {
        OkHttpClient client = new OkHttpClient();

        try {
            Request request = new Request.Builder().url(params[0]).build();
            response = client.newCall(request).execute().body().string();
        } catch (Exception e) {
            Log.e("Executng Post", String.valueOf(e.getMessage()));
        }
        Log.e("data111", String.valueOf(response));
        return response;
    }

    /* This is the result callback method.
     * This is method is automatically executed once the results from the API are received.
	 *
	 * @param result - The data received back from the API in the string format.
	 */
    @Override
    protected void onPostExecute(String result) {
        /*
		 * This method is to deliver the result back to the activity / fragment.  
		 * This is an interface implementation, by calling the interface method
		 * the call back will be given to the sender referred by the context.
		 * The sender can use the requestCode to distinguish a response from other
		 * request responses.
		 */
        deliverResult(result);

    }

    protected void deliverResult(String result) {

        super.onPostExecute(result);

        Log.e("data", String.valueOf(result));

        try {

            // A null result throws here and the catch reports onFailure with "Failed". An empty
            // body goes to onFailure with the empty string.
            if (result.length() > 0) {

                listener.onSuccess(requestCode, result);

            } else
                listener.onFailure(requestCode, result);
        } catch (Exception e) {
            // An exception from the listener itself is passed on, not reported as a failure.
            if (result != null) {
                throw e;
            }
            listener.onFailure(requestCode, "Failed");
        }

    }
}
