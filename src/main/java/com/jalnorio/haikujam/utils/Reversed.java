package com.jalnorio.haikujam.utils;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * This utility class provides an {@link Iterable} implementation that iterates
 * over the elements of a {@link List} in reverse order.
 */
public class Reversed<T> implements Iterable<T> {

    private final List<T> list;

    /**
     * Constructs a wrapper instance that iterates over the given list in
     * reverse order.
     */
    public Reversed(List<T> list) {
        this.list = list;
    }

    public static <T> Reversed<T> reversedOf(List<T> list) {
        return new Reversed<T>(list);
    }

    /**
     * Each call starts a fresh pass from the list's current end. remove() deletes the last
     * returned element from the wrapped list itself.
     */
    @Override
    public Iterator<T> iterator() {
        final ListIterator<T> i = list.listIterator(list.size());

        return new Iterator<T>() {
            @Override
            public boolean hasNext() { return i.hasPrevious(); }
            @Override
            public T next() { return i.previous(); }
            @Override
            public void remove() { i.remove(); }
        };
    }
}
