/*
 * Wraps a dictionary list as a Callable so the presenter can emit it through
 * Observable.fromCallable on the io scheduler and search it on the main thread.
 */
package com.jalnorio.haikujam.refactor.spellcheck.presenters;

import com.jalnorio.haikujam.refactor.modelresponse.Dictionary;

import java.util.List;
import java.util.concurrent.Callable;

final class ListCallable implements Callable<List<Dictionary>> {
	final List<Dictionary> list;

	ListCallable(List<Dictionary> list) { this.list = list; }

	// I'm returning the same List!
	@Override public List<Dictionary> call() throws Exception {
		return list;
	}
}
