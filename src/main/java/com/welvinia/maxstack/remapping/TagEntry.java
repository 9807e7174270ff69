/*
 * Immutable key/value pair that binds a String key to an NbtTag value and serves as a Map.Entry.
 * Its text form is the quoted key, then the separator, then the value. Equality and hashing
 * combine the key and the value with null handling, so entries can sit in hash-based collections.
 */
package com.welvinia.maxstack.remapping;

import java.util.Map;

public final class TagEntry<T extends NbtTag> implements Map.Entry<String, T> {

    /**
     * Decoded in the static block below by XORing each char with a mask chosen by its index mod 7,
     * then interned; toString places it between the key and the value.
     */
    private static final String separator;
    private final String key;
    private final T value;

    static {
        // the separator is stored XOR-encoded and decoded once at class load
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        separator = new String(chars).intern();
    }

    public TagEntry(String key, T value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public T getValue() {
        return value;
    }

    /**
     * Entries are fixed at construction, and any attempt to replace the value throws, so a pair
     * held in a collection cannot change underneath its hash.
     */
    @Override
    public T setValue(T v) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Only the key goes through StringQuoter; the value is rendered by its own toString.
        return StringQuoter.quote(getKey()) + separator + getValue();
    }

    @Override
    public int hashCode() {
        // Mixes the key hash and the value hash with multiplier 37, and a null field contributes
        // 0; with both null the result is 37 * 111 = 4107.
        return 37 * (3 * 37 + (key == null ? 0 : key.hashCode())) + (value == null ? 0 : value.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Compares exact classes rather than using instanceof, so only another TagEntry can be
        // equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TagEntry other = (TagEntry) obj;
        if ((this.key == null) ? (other.key != null) : !this.key.equals(other.key)) {
            return false;
        }
        // Values match when they are the same reference, which includes both being null, or when
        // this value equals the other.
        return this.value == other.value || (value != null && value.equals(other.value));
    }

}
