/*
 * Filled by Gson from server answers, or cut locally by of from a full list; the getters only
 * read.
 */
package com.elnorex.phonelocation.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a longer list. pageIndex is zero-based; content is a mutable list, so screens may
 * append the next page to it.
 */
public class PagedList<T> {
    private List<T> content = new ArrayList<>();
    private int pageIndex;
    private int pageSize;
    private long totalElements;
    private int totalPages;

    /** Cuts page pageIndex of size pageSize out of all; a pageSize below 1 gives everything as one page. */
    public static <T> PagedList<T> of(List<T> all, int pageIndex, int pageSize) {
        PagedList<T> page = new PagedList<>();
        // Example: 25 items with pageSize 0 give size 25 and one page. An empty list still gets
        // size 1, so the division below never divides by zero and totalPages is 0.
        int size = pageSize < 1 ? Math.max(all.size(), 1) : pageSize;
        // A negative pageIndex reads page 0 but is stored as given. Index 5 of 25 items by 10
        // clamps from to 25 and gives an empty page.
        int from = Math.min(Math.max(pageIndex, 0) * size, all.size());
        page.content = new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
        page.pageIndex = pageIndex;
        page.pageSize = size;
        page.totalElements = all.size();
        // Ceiling division: 25 items by 10 gives (25 + 9) / 10 = 3 pages.
        page.totalPages = (all.size() + size - 1) / size;
        return page;
    }

    public List<T> getContent() {
        return content;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
