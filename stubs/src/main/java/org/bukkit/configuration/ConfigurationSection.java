/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A tree of values addressed by dotted paths ("gui.info-item.slot"). */
public class ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Paths always split at '.' and no defaults are consulted, unlike Bukkit, where the separator
     * is configurable and a missing value falls back to the root's defaults.
     */
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection child
                ? child.get(path.substring(dot + 1)) : null;
    }

    /** Sets a value; null removes it. A Map becomes a section. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) values.remove(path);
            else values.put(path, value instanceof Map<?, ?> map ? fromMap(map) : value);
            return;
        }
        String key = path.substring(0, dot);
        if (!(values.get(key) instanceof ConfigurationSection)) {
            if (value == null) return;
            values.put(key, new ConfigurationSection());
        }
        ((ConfigurationSection) values.get(key)).set(path.substring(dot + 1), value);
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        set(path, section);
        return section;
    }

    public boolean isSet(String path) { return get(path) != null; }

    public boolean isInt(String path) { return get(path) instanceof Integer; }

    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    /** The keys of this section; deep: also the paths of everything below, relative to it. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection child)
                child.getKeys(true).forEach(sub -> keys.add(key + "." + sub));
        });
        return keys;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    public int getInt(String path) { return getInt(path, 0); }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    public List<?> getList(String path) { return get(path) instanceof List<?> list ? list : null; }

    /** A new mutable list of the list's plain values as text. */
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (getList(path) != null)
            for (Object o : getList(path))
                if (o instanceof String || o instanceof Number || o instanceof Boolean) result.add(o.toString());
        return result;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        if (getList(path) != null)
            for (Object o : getList(path)) {
                if (o instanceof Number n) result.add(n.intValue());
                else if (o instanceof String s && s.strip().matches("-?\\d+")) result.add(Integer.parseInt(s.strip()));
            }
        return result;
    }

    /** Nested maps become sections; lists stay as they are (maps inside a list stay Maps). */
    protected void putAll(Map<?, ?> map) {
        map.forEach((k, v) -> values.put(String.valueOf(k), v instanceof Map<?, ?> m ? fromMap(m) : v));
    }

    private static ConfigurationSection fromMap(Map<?, ?> map) {
        ConfigurationSection section = new ConfigurationSection();
        section.putAll(map);
        return section;
    }

    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((k, v) -> map.put(k, v instanceof ConfigurationSection s ? s.toMap() : v));
        return map;
    }
}
