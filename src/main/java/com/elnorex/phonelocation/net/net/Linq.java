/*
 * Copies the input into its own list. Each map then builds a new Linq over a new list, so every
 * step leaves the previous one untouched, and join ends the chain with a string.
 */
package com.elnorex.phonelocation.net.net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A small query chain over a list: of(list).map(f).join(separator). A null list counts as empty.
 */
public class Linq<T> {
    private final List<T> items;

    private Linq(List<T> items) {
        this.items = items;
    }

    public static <T> Linq<T> of(Collection<T> items) {
        // Because of the copy, later changes to the caller's collection do not show up here.
        return new Linq<>(items == null ? new ArrayList<>() : new ArrayList<>(items));
    }

    public <R> Linq<R> map(Function<? super T, ? extends R> function) {
        List<R> mapped = new ArrayList<>();
        for (T item : items) {
            mapped.add(function.apply(item));
        }
        return new Linq<>(mapped);
    }

    public String join(String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Items go through StringBuilder.append, so null prints as null. E.g. 1, 2, 3 joined
            // with ", " gives 1, 2, 3, and an empty list gives an empty string.
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    public interface Function<A, B> {
        B apply(A a);
    }
}
