/*
 * Receives a request's outcome; requestCode tells which request it answers.
 */
package com.brariria.callback;

public interface PostCallback {
	
	public void onSuccess(int requestCode, String result);
	
    public void onFailure(int requestCode, String result);
}
