/*
 * Retries the joke list load with the activity's currentPage and maxId as they are at click time.
 */
package com.galrifen.jokes;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final MessageHandler handler;

	RetryClickListener(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(View view) {
		handler.activity.loadJokes(handler.activity.currentPage, handler.activity.maxId);
	}
}
