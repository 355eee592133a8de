package com.jh.common.impl;

/**
 * Callback for the outcome of a share, with one method each for completion, error and cancel.
 */
public interface JHShareListener {
	 public void onComplete();
     
     public void onError();

     public void onCancel();
}
