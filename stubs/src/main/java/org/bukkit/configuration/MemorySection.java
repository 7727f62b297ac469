// Stand-in for the Bukkit server API (the host program is not available here): a tree of values
// addressed by dotted paths, with Bukkit's defaults for missing keys (0, false, null, empty list).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores values in nested sections addressed by dotted paths, with defaults() as the fallback.
 * Only a FileConfiguration supplies defaults here, so a child section never falls back, unlike
 * Bukkit, where each section uses its root's defaults. The path separator is always a dot here,
 * whereas Bukkit lets it be configured.
 */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    private final String path;

    protected MemorySection(String path) {
        this.path = path;
    }

    /** The section that answers for keys this one does not hold; none here. */
    protected ConfigurationSection defaults() {
        return null;
    }

    private Object local(String path) {
        int dot = path.indexOf('.');
        Object v = values.get(dot < 0 ? path : path.substring(0, dot));
        if (dot < 0) return v;
        return v instanceof MemorySection s ? s.local(path.substring(dot + 1)) : null;
    }

    public Object get(String path) {
        ConfigurationSection d = defaults();
        return get(path, d == null ? null : d.get(path));
    }

    public Object get(String path, Object def) {
        Object v = local(path);
        return v == null ? def : v;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            Object child = values.get(key);
            if (!(child instanceof MemorySection)) {
                if (value == null) return;
                child = createChild(key);
            }
            ((MemorySection) child).set(path.substring(dot + 1), value);
            return;
        }
        if (value == null) {
            values.remove(path);
        } else if (value instanceof Map<?, ?> m) {
            MemorySection s = createChild(path);
            m.forEach((k, v) -> s.set(String.valueOf(k), v));
        } else {
            values.put(path, value);
        }
    }

    private MemorySection createChild(String key) {
        MemorySection s = new MemorySection(path.isEmpty() ? key : path + "." + key);
        values.put(key, s);
        return s;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof MemorySection s) s.getKeys(true).forEach(c -> keys.add(k + "." + c));
        });
        return keys;
    }

    public boolean isSet(String path) {
        return local(path) != null;
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v.toString();
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> l) {
            // Keeps every element except null and maps, unlike Bukkit, which keeps only strings
            // and primitive wrappers.
            for (Object o : l) if (o != null && !(o instanceof Map)) list.add(o.toString());
        }
        return list;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    /** The values as plain nested maps, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        values.forEach((k, v) -> out.put(k, v instanceof MemorySection s ? s.toMap() : v));
        return out;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + path + "']";
    }
}
