package com.torlaria.tv;

import app.model.ItemEntry;
import app.model.VideoSource;

import java.util.function.Predicate;

/**
 * Predicate over VideoSource objects, checked by DetailsCallback.matchesDefaultOption against the
 * stored ItemEntry. Passing any other type throws ClassCastException.
 */
public final class ItemMatcher implements Predicate {
    public final ItemEntry entry;

    public ItemMatcher(ItemEntry entry) {
        this.entry = entry;
    }

    @Override
    public final boolean test(Object obj) {
        return DetailsCallback.matchesDefaultOption(this.entry, (VideoSource) obj);
    }
}
