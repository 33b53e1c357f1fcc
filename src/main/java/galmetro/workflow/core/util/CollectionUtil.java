/*
 * Static helpers for picking and shaping items: where filters into a new list, and the single,
 * first and any methods build on where or on a plain loop. Conditions and transformers are the two
 * small functional interfaces declared here, so lambdas fit either one.
 */
package galmetro.workflow.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Queries over collections: filtering, projection and picking single or first items.
 */
public final class CollectionUtil {

    public interface ItemCondition<T> {
        boolean check(T item);
    }

    public interface ItemTransformer<T, R> {
        R transform(T item);
    }

    private CollectionUtil() {
    }

    /**
     * Returns the only item that meets the condition, or null when none does. More than one raises
     * IllegalStateException.
     */
    @SafeVarargs
    public static <T> T singleOrDefault(ItemCondition<T> condition, T... items) {
        // Wraps the items with Arrays.asList and defers to the collection form; a null array
        // throws NullPointerException.
        return singleOrDefault(Arrays.asList(items), condition);
    }

    public static <T> T singleOrDefault(Collection<T> items, ItemCondition<T> condition) {
        Collection<T> found = where(items, condition);
        // Filters the whole collection first, so a second match is always found. E.g. matches [2,
        // 4] throw, [2] returns 2 and [] returns null; a single matching null item also returns
        // null.
        if (found.size() > 1) {
            throw new IllegalStateException("More than one item meets the condition");
        }
        return firstOrDefault(found);
    }

    /**
     * Like singleOrDefault, but none raises NoSuchElementException too.
     */
    public static <T> T single(Collection<T> items, ItemCondition<T> condition) {
        Collection<T> found = where(items, condition);
        // Zero and several matches both fail here, and the message gives the count, e.g. "0 items
        // meet the condition, not one".
        if (found.size() != 1) {
            throw new NoSuchElementException(String.format("%d items meet the condition, not one", found.size()));
        }
        return first(found);
    }

    public static <T> T first(Collection<T> items) {
        // An empty collection throws NoSuchElementException from the iterator.
        return items.iterator().next();
    }

    public static <T> T firstOrDefault(Collection<T> items) {
        Iterator<T> iterator = items.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    public static <T> T firstOrDefault(Collection<T> items, ItemCondition<T> condition) {
        for (T item : items) {
            if (condition.check(item)) {
                return item;
            }
        }
        return null;
    }

    public static <T> Collection<T> where(Collection<T> items, ItemCondition<T> condition) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (condition.check(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public static <T, R> Collection<R> select(Collection<T> items, ItemTransformer<T, R> transformer) {
        // Sized to the input, with output order following the input's iteration order.
        List<R> result = new ArrayList<>(items.size());
        for (T item : items) {
            result.add(transformer.transform(item));
        }
        return result;
    }

    public static <T> boolean any(Collection<T> items, ItemCondition<T> condition) {
        return firstOrDefault(items, condition) != null;
    }
}
