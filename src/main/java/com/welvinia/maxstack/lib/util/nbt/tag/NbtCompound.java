/*
 * Holds a compound's named tags as TagEntry objects in a LinkedHashMap keyed by name, so lookups
 * are by exact key and iteration, toString and writing follow insertion order. Typed getters
 * answer null for a missing key or a tag of another type; getKeys hands back a copy while
 * getEntries is a live view of the map.
 */
package com.welvinia.maxstack.lib.util.nbt.tag;

import com.welvinia.maxstack.remapping.NbtTag;
import com.welvinia.maxstack.remapping.NbtType;
import com.welvinia.maxstack.remapping.TagEntry;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A compound tag: named tags, kept in the order they were first set. */
public class NbtCompound extends NbtTag {

    private final Map<String, TagEntry<NbtTag>> entries = new LinkedHashMap<>();

    public NbtTag get(String key) {
        TagEntry<NbtTag> entry = entries.get(key);
        return entry == null ? null : entry.getValue();
    }

    public void set(String key, NbtTag value) {
        // Putting an existing key replaces its entry but keeps its place, as LinkedHashMap does on
        // re-insertion.
        entries.put(key, new TagEntry<>(key, value));
    }

    /** The compound at the key, or null where the key holds none. */
    public NbtCompound getCompound(String key) {
        return get(key) instanceof NbtCompound ? (NbtCompound) get(key) : null;
    }

    public void setCompound(String key, NbtCompound value) {
        set(key, value);
    }

    /** The string at the key, or null where the key holds none. */
    public String getString(String key) {
        return get(key) instanceof NbtString ? ((NbtString) get(key)).getValue() : null;
    }

    public void setString(String key, String value) {
        set(key, new NbtString(value));
    }

    public boolean hasKey(String key) {
        return entries.containsKey(key);
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public Set<String> getKeys() {
        return new LinkedHashSet<>(entries.keySet());
    }

    public Collection<TagEntry<NbtTag>> getEntries() {
        return entries.values();
    }

    @Override
    public NbtType getType() {
        return NbtType.COMPOUND;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (TagEntry<NbtTag> entry : entries.values()) {
            // A length above 1 means something already follows the opening brace, so commas go
            // only between entries; an empty compound prints {}.
            text.append(text.length() > 1 ? "," : "").append(entry);
        }
        return text.append('}').toString();
    }

}
