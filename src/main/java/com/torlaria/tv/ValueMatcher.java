package com.torlaria.tv;

import app.model.ItemEntry;

import java.util.function.Predicate;

/**
 * Predicate over ItemEntry objects that defers to DetailsCallback.isNamedOption with the stored
 * value. Passing any other type throws ClassCastException.
 */
public final class ValueMatcher implements Predicate {
    public final String value;

    public ValueMatcher(String value) {
        this.value = value;
    }

    @Override
    public final boolean test(Object obj) {
        return DetailsCallback.isNamedOption(this.value, (ItemEntry) obj);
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
