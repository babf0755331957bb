package com.torlaria.tv;

import app.model.ItemEntry;
import app.model.VideoSource;

import java.util.function.Predicate;

/**
 * Predicate over VideoSource objects, checked by DetailsCallback.matchesDefaultOption against the
 * stored ItemEntry. Passing any other type throws ClassCastException.
 */
public final class ItemMatcher implements Predicate {
    public final ItemEntry subscription;

    public ItemMatcher(ItemEntry subscription) {
        this.subscription = subscription;
    }

    @Override
    public final boolean test(Object obj) {
        return DetailsCallback.matchesDefaultOption(this.subscription, (VideoSource) obj);
    }

    /**
     * and, negate and or forward to the Predicate$_CC defaults, so combined predicates behave like
     * the interface's own.
     */
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }
}
