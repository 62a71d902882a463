/*
 * Argument-free callback signalling that a request has finished.
 */
package com.galrifen.gmyl.util;

/**
 * 请求完成后的回调
 */
public interface OnCompleteListener {

	void onComplete();

}
