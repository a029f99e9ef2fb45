/*
 * Turns a SearchView's typing into an Observable of query strings. Each text change emits the
 * current text, and a submit completes the stream, after which a PublishSubject ignores further
 * emissions.
 */
package com.jalnorio.haikujam.refactor.search;

import androidx.appcompat.widget.SearchView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxSearchObservable {

    public static Observable<String> fromSearchView(SearchView searchView) {
        final PublishSubject<String> subject = PublishSubject.create();
        // Setting this listener replaces any query listener already on the view. Subscribers only
        // see changes made after they subscribe.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                subject.onNext(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                subject.onComplete();
                return true;
            }
        });
        return subject;
    }

}
