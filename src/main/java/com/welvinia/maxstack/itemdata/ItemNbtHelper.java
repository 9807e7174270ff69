/*
 * Reads and writes named values in the tag data of Bukkit item stacks by reflection into
 * server-internal classes. Each public stack method first converts the stack with asNmsCopy. It
 * then fetches the stack's tag with getNbtTag, or makes an empty one with newNbtTag. Next it calls
 * one tag method, whose name is a decodeString constant passed through
 * NameRemapper.remapMethodName; writes then store the tag back with attachTo and rebuild a Bukkit
 * stack with asBukkitCopy. The *Value methods do the same work on a tag object the caller already
 * holds, so one tag can take several writes before a single attach. All methods share the static
 * skipChecks flag, and Settings.enabled decides whether most caught exceptions print a stack
 * trace.
 */
package com.welvinia.maxstack.itemdata;

import com.welvinia.maxstack.config.Settings;
import com.welvinia.maxstack.reflect.bridge.NmsReflector;
import com.welvinia.maxstack.remapping.NameRemapper;
import com.welvinia.maxstack.remapping.NbtTag;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * Holds only static members, so every caller shares skipChecks and the decoded-string cache;
 * nothing here keeps per-instance state.
 */
public class ItemNbtHelper {

    /**
     * Assigned once, as the last step of the static initializer, from decoded slot 26 (24651 ^
     * 0x6051 = 0x1A).
     */
    private static String cacheKey;

    // when set, the null checks on items and tags are skipped
    public static boolean skipChecks = false;

    /**
     * Resolves, through NmsReflector.getNmsClass, the class whose static methods convert stacks in
     * both directions; its name comes from slot 0 (24657 ^ 0x6051 = 0). The Class is looked up
     * again on every asNmsCopy and asBukkitCopy call, since nothing here keeps it.
     */
    private static Class getItemClass() {
        return NmsReflector
                .getNmsClass(decodeString(24657, 8463));
    }

    // invokes the setter on obj with arg and hands back obj itself
    private static Object attachTo(Object arg, Object obj) {
        try {
            // The parameter type is arg's runtime class, and getMethod needs an exact match, so a
            // setter declared with a supertype of that class is not found; the throw is caught and
            // null comes back. A null arg or obj also throws here and ends in null.
            final Class objClass = obj.getClass();
            final Class[] argTypes = {arg.getClass()};
            // The setter name comes from slot 25 (24648 ^ 0x6051 = 0x19) and is remapped against
            // obj's class and the one argument type before the lookup.
            objClass.getMethod(NameRemapper.remapMethodName(
                    decodeString(24648, -20789),
                    objClass, argTypes), argTypes)
                    .invoke(obj, arg);
            // Returning obj instead of the setter's result lets callers pass it straight into
            // asBukkitCopy.
            return obj;
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        // A null here goes on into asBukkitCopy, whose obj.getClass() then throws inside its own
        // try, so a failed attach makes the calling setter return null rather than its input
        // stack.
        return null;
    }

    private static Object newNbtTag() {
        // Builds an empty tag by calling the no-argument constructor of the class getCraftClass
        // resolves from slot 5 (24660 ^ 0x6051 = 5). Any exception from the lookup or the
        // constructor is caught and turned into null.
        try {
            return NmsReflector
                    .getCraftClass(
                            decodeString(24660, 8143))
                    .newInstance();
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    private static Object asNmsCopy(final ItemStack itemStack) {
        // Unlike asBukkitCopy, the lookup is keyed on the declared type ItemStack, so any
        // ItemStack subclass passed in still matches.
        final Class classRefItem = getItemClass();
        try {
            final Class[] argTypes = {ItemStack.class};
            // Calls the converting method named from slot 15 (24670 ^ 0x6051 = 0x0F). The Class
            // object is passed as the invoke target, which works only because Method.invoke
            // ignores the target of a static method.
            return classRefItem.getMethod(
                    NameRemapper.remapMethodName(
                            decodeString(24670, -29322),
                            classRefItem, argTypes),
                    argTypes).invoke(classRefItem, itemStack);
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    private static ItemStack asBukkitCopy(Object obj) {
        // Reverse of asNmsCopy, with the method name from slot 20 (24645 ^ 0x6051 = 0x14).
        final Class classRefItem = getItemClass();
        try {
            // The parameter type is obj's runtime class, so the declared parameter must be exactly
            // that class. A null obj throws at getClass inside the try, so null input gives null
            // output.
            final Class[] argTypes = {obj.getClass()};
            return (ItemStack) classRefItem.getMethod(
                    NameRemapper.remapMethodName(
                            decodeString(24645, -11816),
                            classRefItem, argTypes),
                    argTypes).invoke(classRefItem, obj);
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Get a Collection of tag values from itemstack.
     * 
     * @param itemstack
     *            itemstack
     * @return Collection of Objects, null on failure.
     */
    public static Collection getTagValues(ItemStack itemstack) {
        // With checks on, the internal item's tag is read; with skipChecks on, the item object
        // itself goes to getMapValues unchanged.
        Object item = asNmsCopy(itemstack);
        Object tagCompound = item;
        try {
            if (!skipChecks) {
                if (item == null) {
                    return null;
                }
                tagCompound = getNbtTag(item);
            }
            // getMapValues catches its own failures and returns null, so a null tag from getNbtTag
            // also ends in null here without a printed trace.
            return getMapValues(tagCompound);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads the backing Map of a tag by reflection.
     * @param compound tag to read the Map from.
     * @return Collection of values in compound, null on failure.
     */
    public static Collection getMapValues(Object compound) {
        try {
            // Reads the field named by slot 24 (24649 ^ 0x6051 = 0x18) from the class named by
            // slot 23 (24646 ^ 0x6051 = 0x17), with true as findField's third argument. Then it
            // takes the values view of that Map. The view is backed by the Map, so it follows
            // later changes to the same tag.
            return ((Map) NmsReflector.findField(
                    NmsReflector
                            .getCraftClass(decodeString(24646, -29014)),
                    decodeString(24649, 22339), true)
                    .get(compound)).values();
        } catch (Exception ex) {

        }
        return null;
    }

    public static List getTagList(Object compound) {
        try {
            // Same field-read pattern as getMapValues, using the class from slot 22 and the field
            // from slot 12. The List returned is the field's own object, not a copy made here, so
            // changes to it act on the tag.
            return (List) NmsReflector.findField(
                    NmsReflector
                            .getCraftClass(decodeString(24647, 2191)),
                    decodeString(24669, -3944), true)
                    .get(compound);
        } catch (Exception ex) {

        }
        return null;
    }
    
    /**
     * The getClass call sits outside the try, so a null metaItem throws NullPointerException out
     * of this method instead of returning null.
     */
    public static Object getNbtTag(final Object metaItem) {
        final Class classRefItem = metaItem.getClass();
        try {
            final Class[] argTypes = new Class[0];
            // Calls the no-argument method named from slot 8 (24665 ^ 0x6051 = 8). A null result
            // can mean that method returned null or that it failed, and callers treat both cases
            // alike by making a new tag.
            return classRefItem.getMethod(
                    NameRemapper.remapMethodName(
                            decodeString(24665, -20438),
                            classRefItem, argTypes),
                    argTypes).invoke(metaItem);
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    private static Object newNbtCompound() {
        // Same as newNbtTag but with the class from slot 1 (24656 ^ 0x6051 = 1); setCompound
        // stores the new object as the value under its key.
        try {
            return NmsReflector
                    .getCraftClass(
                            decodeString(24656, 8070))
                    .newInstance();
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static ItemStack setCompound(ItemStack itemstack,
            String key) {
        // Every stack setter follows this pattern: convert, find or create the tag, call one tag
        // method, then attach and convert back. Only the tag method and its argument types differ
        // from setter to setter.
        Object item = asNmsCopy(itemstack);
        Object tagCompound = item;
        // With skipChecks on, none of the null handling runs and tagCompound stays as the internal
        // item. A null item then throws at tagCompound.getClass() below, and the catch returns the
        // input stack.
        if (!skipChecks) {
            if (item == null) {
                return null;
            }
            tagCompound = getNbtTag(item);
            // A missing tag is replaced with a fresh empty one so the write has a target; attachTo
            // later stores that new tag on the item.
            if (tagCompound == null) {

                tagCompound = newNbtTag();

            }
        }
        try {
            final Class compoundClass = NmsReflector.getCraftClass(
                    decodeString(24641, -24321));
            // The setter is looked up by its declared types, String and the class from slot 16,
            // rather than by the value's runtime class as attachTo does, so a subclass value still
            // fits.
            final Class[] argTypes = {String.class, compoundClass};
            final Method method = tagCompound.getClass()
                    .getMethod(NameRemapper.remapMethodName(
                            decodeString(24664, -30947),
                            tagCompound.getClass(),
                            argTypes),
                            argTypes);
            // newNbtCompound runs once per call, so each call stores its own new object under key;
            // a null from it is passed to the setter as is.
            method.invoke(tagCompound, key, newNbtCompound());
            return asBukkitCopy(
                    attachTo(tagCompound, item));
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        // Reached only when the lookup or the invoke throws. A failure inside attachTo or
        // asBukkitCopy does not throw; it makes the line above return null instead.
        return itemstack;
    }
    public static ItemStack setString(
            final ItemStack itemstack,
            final String key,
            final String value) {

        // Same pattern as setCompound, with a String value written by the method named from slot
        // 31 (24654 ^ 0x6051 = 0x1F).
        Object item = asNmsCopy(itemstack);
        Object tagCompound = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }
            tagCompound = getNbtTag(item);
            if (tagCompound == null) {

                tagCompound = newNbtTag();

            }
        }
        try {
            // Both declared types are String, so the value goes to the tag method exactly as
            // given, null included.
            final Class[] argTypes = {String.class, String.class};
            tagCompound.getClass().getMethod(NameRemapper.remapMethodName(
                    decodeString(24654, 18466),
                    tagCompound.getClass(), argTypes), argTypes)
                    .invoke(tagCompound, key, value);
            return asBukkitCopy(
                    attachTo(tagCompound, item));
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        // Returns the unchanged input stack when the lookup or invoke throws, for example when
        // tagCompound is null because skipChecks skipped the null handling.
        return itemstack;
    }

    public static ItemStack setNestedString(
            final ItemStack itemstack,
            final String key, String subkey, final String value) {

        // Writes value under subkey inside a compound that is itself stored under key in the
        // item's tag, one level deep.
        Object item = asNmsCopy(itemstack);
        Object tagCompound = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }
            // The inner compound is always built fresh from newNbtTag rather than read from key,
            // so earlier entries under key are not carried into it. With skipChecks on, the
            // internal item itself takes the inner compound's place.
            tagCompound = newNbtTag();
        }

        try {

            final Class[] stringArgs = {String.class, String.class};
            // The subkey is written into the inner compound first, through the method named from
            // slot 10, before the outer tag is fetched.
            tagCompound.getClass()
                    .getMethod(
                            NameRemapper
                                    .remapMethodName(
                                            decodeString(24667,
                                                    -25743),
                                            tagCompound
                                                    .getClass(),
                                            stringArgs),
                            stringArgs)
                    .invoke(tagCompound, subkey, value);
            // getNbtTag throws outside its own try on a null item, but here that throw lands in
            // this method's catch.
            Object craftCompound = getNbtTag(item);
            if (!skipChecks && craftCompound == null) {

                craftCompound = newNbtTag();

            }
            // The inner compound is stored by the method named from slot 21, looked up with the
            // declared types String and the class from slot 19.
            final Class compoundClass = NmsReflector.getCraftClass(
                    decodeString(24642, -17762));
            final Class[] compoundArgs = {String.class, compoundClass};
            craftCompound
                    .getClass()
                    .getMethod(NameRemapper
                            .remapMethodName(decodeString(
                                    24644, 6724),
                                    craftCompound.getClass(),
                                    compoundArgs),
                            compoundArgs)
                    .invoke(craftCompound, key, tagCompound);
            // The outer tag, now holding the inner compound, is attached to the item and converted
            // back. Null comes back if either step fails.
            return asBukkitCopy(
                    attachTo(craftCompound, item));
        } catch (Exception ex) {
            // This catch prints whether or not Settings.enabled is set, unlike most catches in
            // this class.
            ex.printStackTrace();
        }
        return itemstack;
    }

    public static String getString(
            final ItemStack itemstack,
            final String key) {

        // Same lookup shape as the setters. A missing tag is replaced by an empty one, so the read
        // answers from an empty tag rather than failing on null.
        Object item = asNmsCopy(itemstack);
        Object tagCompound = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }
            tagCompound = getNbtTag(item);
            if (tagCompound == null) {

                tagCompound = newNbtTag();

            }
        }
        try {
            final Class[] argTypes = {String.class};
            // Calls the one-String method named from slot 11. The String cast throws
            // ClassCastException if that method returns another type, and the catch below then
            // gives null.
            return (String) tagCompound.getClass()
                    .getMethod(NameRemapper.remapMethodName(
                            decodeString(24666, 16212),
                            tagCompound.getClass(), argTypes),
                            argTypes)
                    .invoke(tagCompound, key);
        } catch (Exception ex) {
            // Prints regardless of Settings.enabled, like setNestedString's catch.
            ex.printStackTrace();
        }
        return null;
    }

    private static Object getCompoundObject(
            final ItemStack itemstack,
            final String key) {
        // Private helper for getNestedString. With checks on, a null tag is passed on to
        // getCompoundValue, which swaps in an empty tag there.
        Object item = asNmsCopy(itemstack);
        Object tagCompound = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }
            tagCompound = getNbtTag(item);
        }
        return getCompoundValue(tagCompound, key);
    }
    public static Object getCompoundValue(Object tag, final String key) {
        // Replacing a null tag with an empty one makes the read below return whatever the method
        // gives for an absent key, instead of throwing on null.
        if (!skipChecks && tag == null) {

            tag = newNbtTag();

        }
        try {

            final Class[] argTypes = {String.class};
            // Returns the result of the method named from slot 32 (24689 ^ 0x6051 = 0x20), the
            // highest of the 33 slots, without a cast. Callers get an Object and must know its
            // type themselves.
            return tag.getClass()
                    .getMethod(
                            NameRemapper.remapMethodName(
                                    decodeString(24689, 7487),
                                    tag.getClass(),
                                    argTypes),
                            argTypes)
                    .invoke(tag, key);

        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }

        }
        return null;
    }

    public static String getNestedString(
            final ItemStack itemstack,
            final String key, final String subkey) {
        // Chains two reads: the value under key, then the String under subkey inside it. If the
        // first read yields null, getStringValue's tag.getClass() throws inside its own try and
        // the answer is null.
        return getStringValue(
                getCompoundObject(itemstack, key), subkey);
    }

    public static String getStringValue(final Object tag,
            final String key) {
        // Unlike the other *Value readers, this one has no null-tag replacement, so a null tag
        // always gives null here. The method name comes from slot 4.
        try {
            final Class[] argTypes = {String.class};
            return (String) tag.getClass()
                    .getMethod(NameRemapper.remapMethodName(
                            decodeString(24661, 4284),
                            tag.getClass(), argTypes),
                            argTypes)
                    .invoke(tag, key);
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static ItemStack setInt(
            final ItemStack itemstack,
            final String key,
            final Integer value) {
        // Same conversion as the other setters, except that with checks on a missing tag is left
        // as null here, because setIntValue replaces it.
        Object item = asNmsCopy(itemstack);
        Object tag = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }
            tag = getNbtTag(item);
        }
        // setIntValue returns its tag even when its write fails, so a failed write still reaches
        // attachTo and the stack is rebuilt without the value.
        tag = setIntValue(tag, key, value);
        try {
            // attachTo and asBukkitCopy catch their own exceptions, so failures in them show up as
            // a null return from this line and rarely reach the catch below.
            return asBukkitCopy(attachTo(tag, item));
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return itemstack;
    }

    public static Object setIntValue(Object tag, final String key,
            final Integer value) {
        // Checked again here because the *Value setters can be called directly with a tag that
        // might be null.
        if (!skipChecks && tag == null) {

            tag = newNbtTag();

        }
        try {

            // The setter named from slot 27 is looked up with primitive int as its declared type.
            // Method.invoke unboxes the Integer, so a null value makes invoke throw
            // IllegalArgumentException, which is caught below.
            final Class[] argTypes = {String.class, int.class};
            tag.getClass()
                    .getMethod(
                            NameRemapper.remapMethodName(
                                    decodeString(24650, 7662),
                                    tag.getClass(),
                                    argTypes),
                            argTypes)
                    .invoke(tag, key, value);
            // Both this return and the one after the catch hand back the tag, so callers cannot
            // tell from the result whether the write happened.
            return tag;
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }

        }
        return tag;
    }

    public static ItemStack setLong(
            final ItemStack itemstack,
            final String key,
            final Long value) {
        // Same flow as setInt, with setLongValue doing the write and supplying a tag when the item
        // has none.
        Object item = asNmsCopy(itemstack);
        Object tag = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }
            tag = getNbtTag(item);
        }
        tag = setLongValue(tag, key, value);
        try {
            return asBukkitCopy(attachTo(tag, item));
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return itemstack;
    }

    public static Object setLongValue(Object tag, final String key,
            final Long value) {
        if (!skipChecks && tag == null) {

            tag = newNbtTag();

        }
        try {

            // Declared as primitive long and named from slot 17. The Long is unboxed by invoke,
            // and a null value throws and is caught, leaving the tag unchanged.
            final Class[] argTypes = {String.class, long.class};
            tag.getClass()
                    .getMethod(
                            NameRemapper.remapMethodName(
                                    decodeString(24640, -17387),
                                    tag.getClass(),
                                    argTypes),
                            argTypes)
                    .invoke(tag, key, value);
            return tag;
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }

        }
        return tag;
    }

    public static Integer getInt(final ItemStack itemstack,
            final String key) {
        // Returns null when the stack has no internal counterpart; with checks on, a missing tag
        // is left to getIntValue.
        Object item = asNmsCopy(itemstack);
        Object tag = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }

            tag = getNbtTag(item);
        }
        return getIntValue(tag, key);
    }

    public static Integer getIntValue(Object tag,
            final String key) {
        if (!skipChecks && tag == null) {

            tag = newNbtTag();

        }
        try {

            final Class[] argTypes = {String.class};
            // Method.invoke boxes a primitive int result into an Integer, so this cast works for
            // an int-returning getter named from slot 13. Any other return type makes the cast
            // throw, and the catch gives null.
            return (Integer) tag.getClass()
                    .getMethod(
                            NameRemapper.remapMethodName(
                                    decodeString(24668, -11153),
                                    tag.getClass(),
                                    argTypes),
                            argTypes)
                    .invoke(tag, key);

        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static Long getLong(final ItemStack itemstack,
            final String key) {
        // Same flow as getInt, delegating to getLongValue.
        Object item = asNmsCopy(itemstack);
        Object tag = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }

            tag = getNbtTag(item);
        }
        return getLongValue(tag, key);
    }

    public static Long getLongValue(Object tag,
            final String key) {
        if (!skipChecks && tag == null) {

            tag = newNbtTag();

        }
        try {

            final Class[] argTypes = {String.class};
            // The getter is named from slot 14; a boxed long result passes the Long cast, and any
            // failure gives null.
            return (Long) tag.getClass()
                    .getMethod(
                            NameRemapper.remapMethodName(
                                    decodeString(24671, -16842),
                                    tag.getClass(),
                                    argTypes),
                            argTypes)
                    .invoke(tag, key);

        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static ItemStack setShort(
            final ItemStack itemstack,
            final String key,
            final Short value) {
        // Same flow as setInt, with setShortValue supplying the tag and doing the write.
        Object item = asNmsCopy(itemstack);
        Object tag = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }
            tag = getNbtTag(item);
        }
        tag = setShortValue(tag, key, value);
        try {
            return asBukkitCopy(attachTo(tag, item));
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return itemstack;
    }

    public static Object setShortValue(
            Object tag,
            final String key,
            final Short value) {
        if (!skipChecks && tag == null) {

            tag = newNbtTag();

        }
        try {

            // Declared as primitive short and named from slot 2; a null Short makes invoke throw,
            // and the tag is returned without the value.
            final Class[] argTypes = {String.class, short.class};
            tag.getClass()
                    .getMethod(
                            NameRemapper.remapMethodName(
                                    decodeString(24659, -18566),
                                    tag.getClass(),
                                    argTypes),
                            argTypes)
                    .invoke(tag, key, value);
            return tag;
        } catch (Exception ex) {

            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return tag;
    }

    public static Short getShort(
            final ItemStack itemstack,
            final String key) {
        // Same flow as getInt, delegating to getShortValue.
        Object item = asNmsCopy(itemstack);
        Object tag = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }

            tag = getNbtTag(item);
        }
        return getShortValue(tag, key);
    }

    public static Short getShortValue(Object tag,
            final String key) {
        if (!skipChecks && tag == null) {

            tag = newNbtTag();

        }
        try {

            final Class[] argTypes = {String.class};
            // Named from slot 7; a boxed short result passes the Short cast, and a failed lookup
            // or cast gives null.
            return (Short) tag.getClass()
                    .getMethod(
                            NameRemapper.remapMethodName(
                                    decodeString(24662, 26689),
                                    tag.getClass(),
                                    argTypes),
                            argTypes)
                    .invoke(tag, key);

        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }

        }
        return null;
    }

    public static ItemStack setDouble(
            final ItemStack itemstack,
            final String key,
            final Double value) {
        // Unlike setInt, this setter does the null-tag replacement, the write and the attach
        // itself, and does them only while checks are on.
        Object item = asNmsCopy(itemstack);
        Object tag = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }
            tag = getNbtTag(item);
        }
        try {
            // with checks skipped the item is copied back unchanged
            if (!skipChecks) {
                if (tag == null) {

                    tag = newNbtTag();

                }
                // The tag is already non-null here unless newNbtTag failed, so setDoubleValue's
                // own null check adds nothing on this path.
                tag = setDoubleValue(tag, key, value);
                tag = attachTo(tag, item);
            }
            // With checks on, tag now holds attachTo's result, the item object, and that is what
            // gets converted back to a Bukkit stack.
            return asBukkitCopy(tag);
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return itemstack;
    }

    public static Object setDoubleValue(Object tag,
            final String key,
            final Double value) {
        if (!skipChecks && tag == null) {

            tag = newNbtTag();

        }
        try {

            // Declared as primitive double and named from slot 29; a null Double throws inside
            // invoke and leaves the tag unchanged.
            final Class[] argTypes = {String.class, double.class};
            tag.getClass()
                    .getMethod(
                            NameRemapper.remapMethodName(
                                    decodeString(24652, -10531),
                                    tag.getClass(),
                                    argTypes),
                            argTypes)
                    .invoke(tag, key, value);
            return tag;
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return tag;
    }

    public static Double getDouble(
            final ItemStack itemstack,
            final String key) {
        // Same flow as getInt, delegating to getDoubleValue.
        Object item = asNmsCopy(itemstack);
        Object tag = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }

            tag = getNbtTag(item);
        }
        return getDoubleValue(tag, key);
    }

    public static Double getDoubleValue(Object tag,
            final String key) {
        if (!skipChecks && tag == null) {

            tag = newNbtTag();

        }
        try {

            final Class[] argTypes = {String.class};
            // Named from slot 30; a boxed double result passes the Double cast, and a failure
            // gives null.
            return (Double) tag.getClass()
                    .getMethod(
                            NameRemapper.remapMethodName(
                                    decodeString(24655, -12721),
                                    tag.getClass(),
                                    argTypes),
                            argTypes)
                    .invoke(tag, key);

        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static ItemStack setBoolean(
            final ItemStack itemstack,
            final String key,
            final Boolean value) {
        // Same shape as setDouble: the replacement, write and attach all run only while checks are
        // on.
        Object item = asNmsCopy(itemstack);
        Object tag = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }
            tag = getNbtTag(item);
        }
        try {
            // with checks skipped the item is copied back unchanged
            if (!skipChecks) {
                if (tag == null) {

                    tag = newNbtTag();

                }
                // setBooleanValue writes through the method named from slot 3, with primitive
                // boolean as the declared type.
                tag = setBooleanValue(tag, key, value);
                tag = attachTo(tag, item);
            }
            return asBukkitCopy(tag);
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return itemstack;
    }

    public static Object setBooleanValue(Object tag,
            final String key,
            final Boolean value) {
        if (!skipChecks && tag == null) {

            tag = newNbtTag();

        }
        try {

            // A null Boolean cannot be unboxed to the declared primitive, so invoke throws and the
            // tag comes back unchanged.
            final Class[] argTypes = {String.class, boolean.class};
            tag.getClass()
                    .getMethod(
                            NameRemapper.remapMethodName(
                                    decodeString(24658, 5286),
                                    tag.getClass(),
                                    argTypes),
                            argTypes)
                    .invoke(tag, key, value);
            return tag;
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return tag;
    }

    public static Boolean getBoolean(
            final ItemStack itemstack,
            final String key) {
        Object item = asNmsCopy(itemstack);
        Object tag = item;
        if (!skipChecks) {
            if (item == null) {
                // A missing internal item answers false here, not null as in the other getters.
                return false;
            }
            tag = getNbtTag(item);
        }
        // result is null when the lookup or the cast fails, so callers need to handle null as well
        // as true and false.
        Boolean result = getBooleanValue(tag, key);
        if (NbtTag.errors != 0) {
            skipChecks = !skipChecks;
        }
        return result;
    }

    public static Boolean getBooleanValue(Object tag,
            final String key) {
        if (!skipChecks && tag == null) {

            tag = newNbtTag();

        }
        try {

            final Class[] argTypes = {String.class};
            // Named from slot 28; invoke boxes a primitive boolean result into a Boolean, so this
            // cast works.
            return (Boolean) tag.getClass()
                    .getMethod(NameRemapper.remapMethodName(
                            decodeString(24653, 22937),
                            tag.getClass(),
                            argTypes), argTypes)
                    .invoke(tag, key);
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static Boolean hasKey(
            final ItemStack itemstack,
            final String key) {
        // Same preparation as getString: a missing tag becomes an empty one, so an absent tag
        // reads as a key that is not there.
        Object item = asNmsCopy(itemstack);
        Object tag = item;
        if (!skipChecks) {
            if (item == null) {
                return false;
            }

            tag = getNbtTag(item);
            if (tag == null) {

                tag = newNbtTag();

            }
        }
        try {

            final Class[] argTypes = {String.class};
            // Asks the tag, through the method named from slot 18, whether key is present; the
            // Boolean cast needs that method to return a boolean.
            return (Boolean) tag.getClass()
                    .getMethod(
                            NameRemapper.remapMethodName(
                                    decodeString(24643, -25292),
                                    tag.getClass(),
                                    argTypes),
                            argTypes)
                    .invoke(tag, key);

        } catch (Exception ex) {
            // with checks skipped a failure answers with the Settings flag
            if (skipChecks) {
                return Settings.enabled;
            }
            if (Settings.enabled) {
                ex.printStackTrace();
            }

        }
        // With checks on, any failure answers false.
        return false;
    }

    public static ItemStack removeKey(
            final ItemStack itemstack,
            final String key) {
        // Same preparation as hasKey, but the result is a rebuilt stack rather than a flag.
        Object item = asNmsCopy(itemstack);
        Object tag = item;
        if (!skipChecks) {
            if (item == null) {
                return null;
            }

            tag = getNbtTag(item);
            if (tag == null) {

                tag = newNbtTag();

            }
        }
        // attach stays true unless the removal throws while checks are skipped. In that case the
        // item is converted back without storing tag.
        boolean attach = true;
        try {

            final Class[] argTypes = {String.class};
            // Removes key through the method named from slot 6, looked up with one String
            // parameter.
            tag.getClass()
                    .getMethod(
                            NameRemapper.remapMethodName(
                                    decodeString(24663, 17775),
                                    tag.getClass(),
                                    argTypes),
                            argTypes)
                    .invoke(tag, key);

        } catch (Exception ex) {
            if (skipChecks) {
                attach = false;
            } else if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        try {
            // the tag is written back even when the removal failed
            return asBukkitCopy(attach ? attachTo(tag, item) : item);
        } catch (Exception ex) {
            if (Settings.enabled) {
                ex.printStackTrace();
            }
        }
        // Reached only if the conversion line itself throws, since attachTo and asBukkitCopy
        // return null on their own failures.
        return itemstack;
    }

    /**
     * Holds the masked chunks produced by the static initializer, indexed by the slot that
     * decodeString computes.
     */
    private static final String[] encodedStrings;
    /**
     * Holds one entry per slot, with null marking a slot not yet decoded. The cache ignores seed,
     * so the first call for a slot fixes its string; each slot is reached from just one call site
     * here, which always passes the same seed.
     */
    private static final String[] decodedCache;

    static {
        // Sized 33 to match the slots decodeString can produce from the indexes used in this
        // class, 0 through 32.
        String[] decoded = new String[33];
        int count = 0;
        // two packed blocks of masked chunks; each later chunk is prefixed by its length
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk of the first block has a fixed length of 24; every later chunk length is
        // read from the text itself.
        int chunkLength = 24;
        // Starts at -1 because the loop increments before reading. The same increment also steps
        // past each length character after the first chunk.
        int offset = -1;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // Each character is XORed with one of seven masks chosen by its position mod 7.
                // The pattern repeats every seven characters and restarts at j = 0 for each chunk.
                switch (j % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 44;
                    break;
                }
                chars[j] ^= mask;
                j++;
            } while (j < chars.length);
            // intern makes equal decoded chunks share one String instance; count moves to the next
            // slot.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk just read. If text remains, the character there gives the next
            // chunk's length; for example, a character with value 9 makes the next substring 9
            // characters long.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // When the first block runs out, the loop resets once for the second block, whose
            // first chunk length is 9; the end of the second block then exits the loop.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = 9;
            offset = -1;
        }
        encodedStrings = decoded;
        decodedCache = new String[33];
        // Must come after both arrays are assigned, because decodeString reads encodedStrings and
        // decodedCache, and either would still be null if this line ran earlier.
        cacheKey = decodeString(24651, 4085);
    }

    private static String decodeString(int index, int seed) {

        // XOR with 0x6051 and a 16-bit mask gives the slot. For example, 24657 (0x6051) gives 0,
        // 24648 (0x6048) gives 0x19 = 25, and 24689 (0x6071) gives 0x20 = 32. The indexes in this
        // class cover slots 0 to 32 once each.
        int slot = (index ^ 0x6051) & 0xFFFF;

        if (decodedCache[slot] == null) {
            // Decoding works on a fresh char array, so the masked chunk in encodedStrings stays as
            // it is.
            char[] chars = encodedStrings[slot].toCharArray();

            int key;
            // Only the low byte of the first masked character picks the key, so characters above
            // 255 fold onto the same 256 cases.
            switch (chars[0] & 0xFF) {
            case 0:
                key = 173;
                break;
            case 1:
                key = 212;
                break;
            case 2:
                key = 86;
                break;
            case 3:
                key = 130;
                break;
            case 4:
                key = 255;
                break;
            case 5:
                key = 45;
                break;
            case 6:
                key = 157;
                break;
            case 7:
                key = 248;
                break;
            case 8:
                key = 74;
                break;
            case 9:
                key = 90;
                break;
            case 10:
                key = 237;
                break;
            case 11:
                key = 103;
                break;
            case 12:
                key = 55;
                break;
            case 13:
                key = 71;
                break;
            case 14:
                key = 19;
                break;
            case 15:
                key = 30;
                break;
            case 16:
                key = 38;
                break;
            case 17:
                key = 139;
                break;
            case 18:
                key = 8;
                break;
            case 19:
                key = 196;
                break;
            case 20:
                key = 1;
                break;
            case 21:
                key = 33;
                break;
            case 22:
                key = 111;
                break;
            case 23:
                key = 155;
                break;
            case 24:
                key = 13;
                break;
            case 25:
                key = 60;
                break;
            case 26:
                key = 195;
                break;
            case 27:
                key = 191;
                break;
            case 28:
                key = 92;
                break;
            case 29:
                key = 166;
                break;
            case 30:
                key = 43;
                break;
            case 31:
                key = 93;
                break;
            case 32:
                key = 170;
                break;
            case 33:
                key = 122;
                break;
            case 34:
                key = 217;
                break;
            case 35:
                key = 183;
                break;
            case 36:
                key = 81;
                break;
            case 37:
                key = 0;
                break;
            case 38:
                key = 124;
                break;
            case 39:
                key = 150;
                break;
            case 40:
                key = 109;
                break;
            case 41:
                key = 190;
                break;
            case 42:
                key = 143;
                break;
            case 43:
                key = 151;
                break;
            case 44:
                key = 187;
                break;
            case 45:
                key = 236;
                break;
            case 46:
                key = 32;
                break;
            case 47:
                key = 99;
                break;
            case 48:
                key = 159;
                break;
            case 49:
                key = 4;
                break;
            case 50:
                key = 46;
                break;
            case 51:
                key = 220;
                break;
            case 52:
                key = 82;
                break;
            case 53:
                key = 105;
                break;
            case 54:
                key = 208;
                break;
            case 55:
                key = 98;
                break;
            case 56:
                key = 160;
                break;
            case 57:
                key = 48;
                break;
            case 58:
                key = 10;
                break;
            case 59:
                key = 167;
                break;
            case 60:
                key = 72;
                break;
            case 61:
                key = 138;
                break;
            case 62:
                key = 108;
                break;
            case 63:
                key = 70;
                break;
            case 64:
                key = 233;
                break;
            case 65:
                key = 211;
                break;
            case 66:
                key = 227;
                break;
            case 67:
                key = 95;
                break;
            case 68:
                key = 134;
                break;
            case 69:
                key = 2;
                break;
            case 70:
                key = 118;
                break;
            case 71:
                key = 29;
                break;
            case 72:
                key = 9;
                break;
            case 73:
                key = 15;
                break;
            case 74:
                key = 73;
                break;
            case 75:
                key = 243;
                break;
            case 76:
                key = 207;
                break;
            case 77:
                key = 3;
                break;
            case 78:
                key = 185;
                break;
            case 79:
                key = 129;
                break;
            case 80:
                key = 78;
                break;
            case 81:
                key = 5;
                break;
            case 82:
                key = 140;
                break;
            case 83:
                key = 11;
                break;
            case 84:
                key = 163;
                break;
            case 85:
                key = 21;
                break;
            case 86:
                key = 110;
                break;
            case 87:
                key = 133;
                break;
            case 88:
                key = 39;
                break;
            case 89:
                key = 145;
                break;
            case 90:
                key = 125;
                break;
            case 91:
                key = 181;
                break;
            case 92:
                key = 75;
                break;
            case 93:
                key = 244;
                break;
            case 94:
                key = 137;
                break;
            case 95:
                key = 156;
                break;
            case 96:
                key = 121;
                break;
            case 97:
                key = 127;
                break;
            case 98:
                key = 214;
                break;
            case 99:
                key = 203;
                break;
            case 100:
                key = 76;
                break;
            case 101:
                key = 40;
                break;
            case 102:
                key = 176;
                break;
            case 103:
                key = 193;
                break;
            case 104:
                key = 25;
                break;
            case 105:
                key = 87;
                break;
            case 106:
                key = 20;
                break;
            case 107:
                key = 148;
                break;
            case 108:
                key = 104;
                break;
            case 109:
                key = 47;
                break;
            case 110:
                key = 222;
                break;
            case 111:
                key = 117;
                break;
            case 112:
                key = 234;
                break;
            case 113:
                key = 83;
                break;
            case 114:
                key = 213;
                break;
            case 115:
                key = 146;
                break;
            case 116:
                key = 41;
                break;
            case 117:
                key = 223;
                break;
            case 118:
                key = 245;
                break;
            case 119:
                key = 240;
                break;
            case 120:
                key = 216;
                break;
            case 121:
                key = 66;
                break;
            case 122:
                key = 218;
                break;
            case 123:
                key = 229;
                break;
            case 124:
                key = 128;
                break;
            case 125:
                key = 175;
                break;
            case 126:
                key = 188;
                break;
            case 127:
                key = 34;
                break;
            case 128:
                key = 205;
                break;
            case 129:
                key = 64;
                break;
            case 130:
                key = 197;
                break;
            case 131:
                key = 26;
                break;
            case 132:
                key = 67;
                break;
            case 133:
                key = 63;
                break;
            case 134:
                key = 12;
                break;
            case 135:
                key = 198;
                break;
            case 136:
                key = 123;
                break;
            case 137:
                key = 120;
                break;
            case 138:
                key = 84;
                break;
            case 139:
                key = 154;
                break;
            case 140:
                key = 228;
                break;
            case 141:
                key = 112;
                break;
            case 142:
                key = 101;
                break;
            case 143:
                key = 37;
                break;
            case 144:
                key = 97;
                break;
            case 145:
                key = 59;
                break;
            case 146:
                key = 194;
                break;
            case 147:
                key = 116;
                break;
            case 148:
                key = 252;
                break;
            case 149:
                key = 178;
                break;
            case 150:
                key = 80;
                break;
            case 151:
                key = 142;
                break;
            case 152:
                key = 164;
                break;
            case 153:
                key = 7;
                break;
            case 154:
                key = 51;
                break;
            case 155:
                key = 224;
                break;
            case 156:
                key = 24;
                break;
            case 157:
                key = 94;
                break;
            case 158:
                key = 219;
                break;
            case 159:
                key = 58;
                break;
            case 160:
                key = 247;
                break;
            case 161:
                key = 200;
                break;
            case 162:
                key = 22;
                break;
            case 163:
                key = 171;
                break;
            case 164:
                key = 62;
                break;
            case 165:
                key = 88;
                break;
            case 166:
                key = 161;
                break;
            case 167:
                key = 231;
                break;
            case 168:
                key = 221;
                break;
            case 169:
                key = 253;
                break;
            case 170:
                key = 172;
                break;
            case 171:
                key = 136;
                break;
            case 172:
                key = 152;
                break;
            case 173:
                key = 254;
                break;
            case 174:
                key = 147;
                break;
            case 175:
                key = 69;
                break;
            case 176:
                key = 177;
                break;
            case 177:
                key = 169;
                break;
            case 178:
                key = 56;
                break;
            case 179:
                key = 242;
                break;
            case 180:
                key = 102;
                break;
            case 181:
                key = 126;
                break;
            case 182:
                key = 168;
                break;
            case 183:
                key = 184;
                break;
            case 184:
                key = 186;
                break;
            case 185:
                key = 251;
                break;
            case 186:
                key = 89;
                break;
            case 187:
                key = 135;
                break;
            case 188:
                key = 79;
                break;
            case 189:
                key = 68;
                break;
            case 190:
                key = 182;
                break;
            case 191:
                key = 119;
                break;
            case 192:
                key = 201;
                break;
            case 193:
                key = 91;
                break;
            case 194:
                key = 6;
                break;
            case 195:
                key = 17;
                break;
            case 196:
                key = 204;
                break;
            case 197:
                key = 210;
                break;
            case 198:
                key = 96;
                break;
            case 199:
                key = 100;
                break;
            case 200:
                key = 226;
                break;
            case 201:
                key = 52;
                break;
            case 202:
                key = 114;
                break;
            case 203:
                key = 179;
                break;
            case 204:
                key = 158;
                break;
            case 205:
                key = 42;
                break;
            case 206:
                key = 189;
                break;
            case 207:
                key = 239;
                break;
            case 208:
                key = 31;
                break;
            case 209:
                key = 215;
                break;
            case 210:
                key = 107;
                break;
            case 211:
                key = 14;
                break;
            case 212:
                key = 230;
                break;
            case 213:
                key = 61;
                break;
            case 214:
                key = 54;
                break;
            case 215:
                key = 35;
                break;
            case 216:
                key = 16;
                break;
            case 217:
                key = 18;
                break;
            case 218:
                key = 132;
                break;
            case 219:
                key = 225;
                break;
            case 220:
                key = 36;
                break;
            case 221:
                key = 241;
                break;
            case 222:
                key = 250;
                break;
            case 223:
                key = 238;
                break;
            case 224:
                key = 149;
                break;
            case 225:
                key = 153;
                break;
            case 226:
                key = 180;
                break;
            case 227:
                key = 144;
                break;
            case 228:
                key = 85;
                break;
            case 229:
                key = 165;
                break;
            case 230:
                key = 209;
                break;
            case 231:
                key = 106;
                break;
            case 232:
                key = 202;
                break;
            case 233:
                key = 131;
                break;
            case 234:
                key = 115;
                break;
            case 235:
                key = 44;
                break;
            case 236:
                key = 65;
                break;
            case 237:
                key = 50;
                break;
            case 238:
                key = 235;
                break;
            case 239:
                key = 113;
                break;
            case 240:
                key = 246;
                break;
            case 241:
                key = 249;
                break;
            case 242:
                key = 174;
                break;
            case 243:
                key = 162;
                break;
            case 244:
                key = 57;
                break;
            case 245:
                key = 192;
                break;
            case 246:
                key = 141;
                break;
            case 247:
                key = 53;
                break;
            case 248:
                key = 49;
                break;
            case 249:
                key = 27;
                break;
            case 250:
                key = 28;
                break;
            case 251:
                key = 77;
                break;
            case 252:
                key = 232;
                break;
            case 253:
                key = 206;
                break;
            case 254:
                key = 23;
                break;
            default:
                key = 199;
                break;
            }

            // Splits seed into its low and high bytes and subtracts key from each. For seed 8463
            // (0x210F) the bytes are 15 and 33; with a key of 20 they become 15 - 20 = -5, wrapped
            // below to 251, and 33 - 20 = 13. A negative seed such as -20789 is first cut to 16
            // bits (44747), giving bytes 203 and 174.
            int evenKey = (seed & 0xFF) - key;
            int oddKey = ((seed & 0xFFFF) >>> 8) - key;
            // A single +256 is enough because the byte and the key both lie in 0..255, so their
            // difference is never below -255.
            if (evenKey < 0)
                evenKey += 256;
            if (oddKey < 0)
                oddKey += 256;
            // Even positions use evenKey and odd positions use oddKey, so two separate key streams
            // interleave through the string.
            for (int i = 0; i < chars.length; i++) {
                switch (i % 2) {
                case 0:
                    chars[i] ^= evenKey;
                    // After each character, its key is rotated right by 3 within 8 bits and XORed
                    // with the decoded character, so each output depends on every earlier
                    // character in its stream. For evenKey 251 (11111011) the rotation gives 127
                    // (01111111) before the XOR, and the mask drops bits above the low eight.
                    evenKey = (evenKey >>> 3 | evenKey << 5) ^ chars[i];
                    evenKey &= 0xFF;
                    break;
                case 1:
                    chars[i] ^= oddKey;
                    // Same step for the odd stream; a bad character early in the string would
                    // change every later odd-position output.
                    oddKey = (oddKey >>> 3 | oddKey << 5) ^ chars[i];
                    oddKey &= 0xFF;
                    break;
                }

            }
            // Stored interned, so later calls for this slot return the identical String and skip
            // decoding.
            decodedCache[slot] = new String(chars).intern();
        }

        // On a cache hit the seed passed in is not used at all.
        return decodedCache[slot];
    }

}
