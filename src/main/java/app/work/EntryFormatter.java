/*
 * Formats a map entry by getting a StringBuilder from a helper given the String key and " : ",
 * then appending the value; an Object[] value is first turned into its Arrays.toString form.
 */
package app.work;

import functions.UnaryFunction;

import java.util.Arrays;
import java.util.Map;

public final class EntryFormatter implements UnaryFunction {
    @Override
    public final Object invoke(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        String str = (String) entry.getKey();
        Object value = entry.getValue();
        StringBuilder builder = androidx.lifecycle.j0_2.f(str, " : ");
        // Without this step an array would print its type and identity hash; with it, {"a","b"}
        // appends as [a, b].
        if (value instanceof Object[]) {
            value = Arrays.toString((Object[]) value);
        }
        builder.append(value);
        return builder.toString();
    }
}
