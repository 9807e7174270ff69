// Stand-in for the Bukkit server API (see README): a section of a YAML configuration, its keys
// read by dotted paths.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** A section of the maps that SnakeYAML reads: nested maps become sections. */
    public ConfigurationSection(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            values.put(String.valueOf(entry.getKey()), value instanceof Map<?, ?> m ? new ConfigurationSection(m) : value);
        }
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        // A section got from a FileConfiguration looks only at its own keys here, whereas a Bukkit
        // section also falls back to the root's defaults under its full path.
        Object section = values.get(path.substring(0, dot));
        return section instanceof ConfigurationSection s ? s.get(path.substring(dot + 1)) : null;
    }

    /** Sets the value at the path, making the sections on the way; null removes it. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                values.remove(path);
            } else {
                values.put(path, value);
            }
            return;
        }
        String first = path.substring(0, dot);
        if (!(values.get(first) instanceof ConfigurationSection)) {
            // Setting null on a dotted path still makes the empty sections on the way here;
            // Bukkit's set returns without making them.
            values.put(first, new ConfigurationSection(Map.of()));
        }
        ((ConfigurationSection) values.get(first)).set(path.substring(dot + 1), value);
    }

    /** The keys of this section, and with deep the paths of all that lies below it too. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection section) {
                for (String key : section.getKeys(true)) {
                    keys.add(entry.getKey() + "." + key);
                }
            }
        }
        return keys;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }
}
