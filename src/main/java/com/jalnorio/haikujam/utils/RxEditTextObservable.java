/*
 * Turns an EditText's text changes into an RxJava Observable of the full text after each change.
 */
package com.jalnorio.haikujam.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxEditTextObservable {

    public static Observable<String> observeText(final EditText editText) {

        // A PublishSubject emits only to current subscribers, so text present or changed before
        // subscribing, including the initial text, is never delivered. Each call adds another
        // watcher to the field.
        final PublishSubject<String> textObservable = PublishSubject.create();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                textObservable.onNext(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return textObservable;
    }
}
