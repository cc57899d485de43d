/* Stand-in for Realm's untyped row used by migrations (Realm's native library can't run here). */
package io.realm;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DynamicRealmObject {
    final Map<String, Object> values = new HashMap<>();

    public int getInt(String field) {
        Object value = values.get(field);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public void set(String field, Object value) {
        values.put(field, value);
    }

    public void setString(String field, String value) {
        values.put(field, value);
    }

    public void setDate(String field, Date value) {
        values.put(field, value);
    }
}
