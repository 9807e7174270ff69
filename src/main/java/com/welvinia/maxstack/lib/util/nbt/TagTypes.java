/*
 * Converts between Bukkit item stacks and NbtCompound through the server's own classes, reached by
 * name via NmsReflector on every call. getTag copies the stack to a server item, saves it into a
 * fresh server compound and converts that tree; toItemStack converts back, builds a server item
 * from the compound and copies it out to Bukkit. Reflection failures surface as
 * IllegalStateException.
 */
package com.welvinia.maxstack.lib.util.nbt;

import com.welvinia.maxstack.lib.util.nbt.tag.NbtCompound;
import com.welvinia.maxstack.lib.util.nbt.tag.NbtString;
import com.welvinia.maxstack.reflect.bridge.NmsReflector;
import com.welvinia.maxstack.remapping.NbtTag;
import com.welvinia.maxstack.remapping.NbtType;
import com.welvinia.maxstack.remapping.TagEntry;

import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * Moves an item's NBT, whole as the server saves it, into and out of NbtCompound through the NMS
 * bridge, which remaps the server's names. Compounds and strings become the project's own tags;
 * any other tag is carried along as the server's own object, so an item keeps all that it had.
 */
public class TagTypes {

    public static NbtCompound getTag(ItemStack stack) {
        try {
            Object item = NmsReflector.getMethod(craftItemStack(), "asNMSCopy", new Class[0]).invoke(null, stack);
            // The empty compound is the one save writes into; its result, not the argument, is
            // what gets converted.
            Object saved = NmsReflector.invoke(item, "save", new Object[] { compoundClass().getConstructor().newInstance() });
            // The cast holds when save answers a compound, since fromServer turns every compound
            // into an NbtCompound.
            return (NbtCompound) fromServer(saved);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The item that the tag describes, in place of the stack that it was read from. */
    public static ItemStack setTag(ItemStack stack, NbtCompound tag) {
        // The stack is not read: the item is rebuilt from the tag alone, so the tag needs
        // everything that getTag read.
        return toItemStack(tag);
    }

    public static ItemStack toItemStack(NbtCompound tag) {
        try {
            Object item = NmsReflector.getMethod(NmsReflector.getNmsClass("ItemStack"), "createStack", new Class[0])
                    .invoke(null, toServer(tag));
            return (ItemStack) NmsReflector.getMethod(craftItemStack(), "asBukkitCopy", new Class[0]).invoke(null, item);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static NbtTag fromServer(Object tag) throws ReflectiveOperationException {
        if (compoundClass().isInstance(tag)) {
            NbtCompound compound = new NbtCompound();
            // Reads the compound's backing map field directly and converts each value recursively,
            // keeping nested compounds and strings as project tags.
            for (Map.Entry<String, Object> entry : entries(tag).entrySet()) {
                compound.set(entry.getKey(), fromServer(entry.getValue()));
            }
            return compound;
        }
        if (NmsReflector.getNmsClass("NBTTagString").isInstance(tag)) {
            // The text is taken from the string tag's data field rather than through a method.
            return new NbtString((String) NmsReflector.findField(tag.getClass(), "data", true).get(tag));
        }
        // Any other type, lists and numbers included, is wrapped as it is.
        return new ServerTag(tag);
    }

    private static Object toServer(NbtTag tag) throws ReflectiveOperationException {
        if (tag instanceof NbtCompound) {
            Object compound = compoundClass().getConstructor().newInstance();
            for (TagEntry<NbtTag> entry : ((NbtCompound) tag).getEntries()) {
                // Entries go straight into the new compound's backing map, bypassing its setters.
                entries(compound).put(entry.getKey(), toServer(entry.getValue()));
            }
            return compound;
        }
        if (tag instanceof NbtString) {
            return NmsReflector.getNmsClass("NBTTagString").getConstructor(String.class)
                    .newInstance(((NbtString) tag).getValue());
        }
        // Anything neither compound nor string must be a ServerTag; another NbtTag subclass fails
        // this cast with ClassCastException. The wrapped server object itself is returned, not a
        // copy.
        return ((ServerTag) tag).handle;
    }

    private static Map<String, Object> entries(Object compound) throws ReflectiveOperationException {
        return (Map<String, Object>) NmsReflector.findField(compound.getClass(), "map", true).get(compound);
    }

    private static Class compoundClass() {
        return NmsReflector.getNmsClass("NBTTagCompound");
    }

    private static Class craftItemStack() {
        return NmsReflector.getCraftClass("inventory.CraftItemStack");
    }

    /** A tag of the server's of a type that the project doesn't make, carried through unchanged. */
    private static final class ServerTag extends NbtTag {

        private final Object handle;

        ServerTag(Object handle) {
            this.handle = handle;
        }

        @Override
        public NbtType getType() {
            try {
                // The server's byte type id indexes NbtType by ordinal, so id 9 gives LIST and id
                // 3 INT.
                return NbtType.values()[(Byte) NmsReflector.invoke(handle, "getTypeId", new Object[0])];
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

    }

}
