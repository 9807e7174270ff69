/*
 * Provides static helpers for Bukkit item stacks: display names and lore, durability and breaking,
 * spawner and spawn egg entity types, and a stack amount larger than the material's max stack
 * size, where the excess is kept as an integer in the stack's NBT. Spawner and egg types are read
 * and written either through nested NBT compounds or through BlockStateMeta and MaterialData,
 * chosen by KeyProvider version checks. Methods that touch server internals call initReflection
 * first to resolve reflective handles once. withAmount, getTotalAmount, splitIntoStacks,
 * mergeStacks and addItem cooperate on the stored excess amount. Every string literal comes from
 * decodeString, which needs stringTable to be filled by the static initializer first. The public
 * controlFlag redirects branches in most methods, and setSpawnerType can flip it.
 */
package com.welvinia.maxstack.item.spawner;

import com.welvinia.maxstack.config.Settings;
import com.welvinia.maxstack.lib.text.TextLines;
import com.welvinia.maxstack.lib.util.compat.KeyProvider;
import com.welvinia.maxstack.lib.util.entity.EntityNames;
import com.welvinia.maxstack.lib.util.material.MaterialParser;
import com.welvinia.maxstack.itemdata.ItemNbtHelper;
import com.welvinia.maxstack.lib.util.nbt.TagTypes;
import com.welvinia.maxstack.remapping.NbtTag;
import com.welvinia.maxstack.lib.util.nbt.tag.NbtCompound;
import com.welvinia.maxstack.reflect.bridge.NmsReflector;
import com.welvinia.maxstack.lib.util.sound.SoundResolver;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.material.SpawnEgg;

public class ItemStacks {

	/**
	 * Resolved once in the static initializer through SoundResolver and played by damageItem when
	 * an item's durability reaches its maximum.
	 */
	private static Sound breakSound;
	/**
	 * Shared source for rollChance, created in the static initializer after the string table is
	 * ready.
	 */
	private static Random random;

	/**
	 * Assigned in the static initializer after stringTable is set, because decodeString reads that
	 * table.
	 */
	public static final String encodedKey;
	/**
	 * Public and mutable, so any caller can change it. While true, most methods below take an
	 * alternate branch instead of the normal one. setSpawnerType inverts it whenever NbtTag.count
	 * is nonzero.
	 */
	public static boolean controlFlag;

	/**
	 * Reflective handles stay null until initReflection resolves them. The invoke calls below
	 * assume the lookups they need have succeeded.
	 */
	private static Class craftStackClass = null;
	private static Method asNmsCopyMethod = null;
	private static Class stackArgClass = null;
	private static Class nmsItemClass = null;
	private static Constructor nmsItemConstructor = null;
	private static Method saveNbtMethod = null;
	private static Method getTagMethod = null;
	private static Method getItemMetaMethod = null;

	private static Class nbtStringClass = null;
	private static Method parseNbtMethod = null;
	private static Method getTextMethod = null;

	private static Class nbtTagClass = null;
	private static Class nbtCompoundClass = null;
	private static Constructor nbtCompoundConstructor = null;

	/**
	 * Set only after every lookup has succeeded, so a failed attempt is retried on the next call.
	 */
	private static boolean initialized = false;

	/**
	 * Resolves all reflective classes, methods and constructors in one pass. Handles found before
	 * a failure stay assigned and later ones stay null, so callers run into exceptions inside
	 * their own try blocks.
	 */
	private static void initReflection() {
		if (initialized)
			return;

		try {
			craftStackClass = NmsReflector.getCraftClass(decodeString(8348, 32167));
			asNmsCopyMethod = NmsReflector.getMethod(craftStackClass, decodeString(8438, 16086), new Class[0]);

			stackArgClass = NmsReflector.getNmsClass(decodeString(8375, 17788));
			nmsItemClass = NmsReflector.getNmsClass(decodeString(8379, 17503));

			// The constructor taking stackArgClass is tried first. If it is missing or any
			// Throwable occurs, a second class is looked up and its one-argument constructor is
			// used instead.
			try {
				nmsItemConstructor = nmsItemClass.getConstructor(new Class[] { stackArgClass });

			} catch (Throwable t) {

				Class chunkClass = NmsReflector.getNmsClass(decodeString(8337, 3189));
				nmsItemConstructor = nmsItemClass.getConstructor(new Class[] { chunkClass });
			}

			// An empty Class array requests a no-argument overload, because NmsReflector.getMethod
			// matches on the given parameter types.
			saveNbtMethod = NmsReflector.getMethod(nmsItemClass, decodeString(8334, -1775), new Class[0]);
			getTagMethod = NmsReflector.getMethod(nmsItemClass, decodeString(8351, -6081), new Class[] {});
			getItemMetaMethod = NmsReflector.getMethod(nmsItemClass, decodeString(8374, -30219), new Class[] {});

			nbtStringClass = NmsReflector.getNmsClass(decodeString(8377, 21726));
			parseNbtMethod = NmsReflector.getMethod(nbtStringClass, decodeString(8332, -3185), new Class[0]);
			getTextMethod = NmsReflector.getMethod(nbtStringClass, decodeString(8381, -6622), new Class[] {});

			nbtTagClass = NmsReflector.getNmsClass(decodeString(8331, 9217));
			nbtCompoundClass = NmsReflector.getNmsClass(decodeString(8330, -27162));

			// The no-argument compound constructor gives serializeStack a fresh empty compound to
			// save the item into.
			nbtCompoundConstructor = nbtCompoundClass.getConstructor(new Class[0]);

			initialized = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Converts the Bukkit stack to a server-side copy, saves it into a new empty compound, and
	 * returns that result's string form. Any exception is printed and the empty literal is
	 * returned instead.
	 */
	public static String serializeStack(ItemStack stack) {
		initReflection();

		try {
			Object nmsItem = asNmsCopyMethod.invoke(null, new Object[] { stack });
			Object nbt = nbtCompoundConstructor.newInstance();
			Object savedNbt = saveNbtMethod.invoke(nmsItem, new Object[] { nbt });

			return savedNbt.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Shorthand for getItemName with nameOnly set to false, so the tag branch is used.
	 */
	public static String getItemNameSimple(ItemStack stack) {
		return getItemName(stack, false);
	}

	/**
	 * Starts from the material enum name, which is the fallback result. With nameOnly, the meta
	 * object is read; if it is an nbtTagClass instance it is parsed and its text returned,
	 * otherwise the material name is returned early. Without nameOnly, getTagMethod's result is
	 * returned directly when it is a String, or passed to a second reflective method call. Any
	 * Throwable is swallowed, so a failed lookup for a STONE stack returns "STONE".
	 */
	public static String getItemName(ItemStack stack, boolean nameOnly) {
		initReflection();
		String name = stack.getType().name();
		try {

			Object nmsItem = asNmsCopyMethod.invoke(null, new Object[] { stack });

			if (nameOnly) {

				Object itemMeta = getItemMetaMethod.invoke(nmsItem, new Object[] {});
				if (controlFlag) {
					name = (String) getTextMethod.invoke(nbtTagClass, new Object[] {});
				} else if (nbtTagClass.isInstance(itemMeta)) {
					Object nbt = parseNbtMethod.invoke(null, new Object[] { itemMeta });

					name = (String) getTextMethod.invoke(nbt, new Object[] {});
				}
				// Outside controlFlag, the nameOnly path ends here and never reaches the tag
				// lookup below.
				if (!controlFlag)
					return name;
			}

			// Reached only when nameOnly is false, or when controlFlag is set.
			Object tag = getTagMethod.invoke(nmsItem, new Object[] {});

			if (controlFlag || tag instanceof String)
				return (String) tag;

			return (String) NmsReflector.invoke(tag, decodeString(8321, -29324), new Object[] {});

		} catch (Throwable e) {
		}
		return name;

	}

	/**
	 * Tries the four-argument ItemStack constructor first. If it throws for any reason, the
	 * fallback keeps material, amount and data but drops the damage byte.
	 */
	public static ItemStack createItemStack(Material material, int amount, short data, byte damage) {
		try {
			return new ItemStack(material, amount, data, damage);
		} catch (Throwable e) {
			return createItemStackWithDamage(material, amount, data);
		}

	}

	/**
	 * Filled by the static initializer with four decoded suffixes. findMaterialSuffix scans them
	 * in array order.
	 */
	private static String[] materialSuffixes;

	/**
	 * Returns the first suffix in array order that ends the material's enum name, or null when
	 * none matches.
	 */
	private static String findMaterialSuffix(Material material) {
		String materialName = material.name();
		String[] suffixes = materialSuffixes;

		int length = suffixes.length;
		int i = 0;
		while (i < length) {
			String suffix = suffixes[i];
			if (controlFlag)
				continue;
			if (materialName.endsWith(suffix))
				return suffix;
			i++;
		}
		return null;

	}

	/**
	 * Stores data as durability through the three-argument constructor. If that constructor
	 * throws, data is passed to Damageable.setDamage on the fetched meta. When the material name
	 * ends with a known suffix, the whole result is replaced by a new stack named
	 * DataColor.fromData(data) plus that suffix, with the amount kept.
	 */
	public static ItemStack createItemStackWithDamage(Material material, int amount, short data) {
		ItemStack itemStack;
		try {
			itemStack = new ItemStack(material, amount, data);

		} catch (Throwable e) {
			itemStack = new ItemStack(material, amount);
			ItemMeta meta = itemStack.getItemMeta();
			if (controlFlag || meta instanceof Damageable) {
				((Damageable) meta).setDamage(data);
			}

		}

		String suffix = findMaterialSuffix(material);
		if (suffix != null) {

			// This rebuild discards any stack made above; only material and amount carry over.
			String materialName = MaterialParser.DataColor.fromData(data).name() + suffix;
			itemStack = new ItemStack(MaterialParser.parse(materialName), amount);
		}
		return itemStack;

	}

	/**
	 * Delegates with showData false, so getItemName reads the tag rather than the meta text.
	 */
	public static String parseItemStack(String rawItemStack) {
		return parseItemStackWithFlag(rawItemStack, false);

	}

	/**
	 * The first piece is upper-cased and parsed as the material. The optional second piece is
	 * parsed as an int and narrowed to a byte, so 300 becomes 44. A missing or non-numeric second
	 * piece leaves the byte at 0. The result is a name for a one-item stack of that material.
	 */
	public static String parseItemStackWithFlag(String rawItemStack, boolean showData) {
		String[] parts = rawItemStack.split("");

		Material material = MaterialParser.parse(parts[0].toUpperCase());
		byte dataByte = 0;
		try {
			if (controlFlag) {
				dataByte = (byte) parts.length;
			} else if (parts.length > 1) {
				dataByte = (byte) Integer.parseInt(parts[1]);
			}

		} catch (Exception e) {
		}
		// The parsed byte goes into the damage argument, while data stays 0.
		return getItemName(createItemStack(material, 1, (short) 0, dataByte), showData);

	}

	/**
	 * damage is narrowed to short and used as data. The name and then the lore are applied, and
	 * either one is skipped when null or empty.
	 */
	public static ItemStack createNamedItem(Material material, int damage, String name, String lore) {
		ItemStack stack = createItemStackWithDamage(material, 1, (short) damage);
		setDisplayName(stack, name);
		return addLoreLine(stack, lore);

	}

	public static ItemStack createNamedItem(Material material, String name, String lore) {
		return createNamedItem(material, 0, name, lore);

	}

	public static ItemStack createNamedItem(Material material, String name, List<String> lore) {
		// Multi-line lore is joined with newlines into one string; addLoreLine later splits it
		// again through TextLines.split.
		return createNamedItem(material, 0, name, String.join("\n", lore));

	}

	/**
	 * Leaves the stack unchanged for a null or empty name. Otherwise the meta is edited and
	 * written back, because Bukkit's getItemMeta returns a copy.
	 */
	public static ItemStack setDisplayName(ItemStack stack, String name) {
		if (controlFlag ? true : name != null)

			if (!name.isEmpty()) {

				ItemMeta meta = stack.getItemMeta();
				meta.setDisplayName(name);
				stack.setItemMeta(meta);
			}
		return stack;

	}

	/**
	 * Appends to existing lore, or to a new list when the meta has none. The text is split by
	 * TextLines.split before adding. The meta must be set back on the stack for the change to
	 * stick.
	 */
	public static ItemStack addLoreLine(ItemStack stack, String lore) {
		if (controlFlag ? true : lore != null)

			if (!lore.isEmpty()) {

				ItemMeta meta = stack.getItemMeta();
				List<String> loreLines;
				if (controlFlag ? true : meta.hasLore()) {
					loreLines = meta.getLore();
				} else {
					loreLines = new ArrayList<>();
				}
				loreLines.addAll(TextLines.split("", lore));
				meta.setLore(loreLines);
				stack.setItemMeta(meta);
			}
		return stack;

	}

	/**
	 * Splits on newlines and adds each non-empty line with the prefix. With prefix "- " and lines
	 * "a\n\nb", it adds "- a" and "- b".
	 */
	public static void addLoreLines(List<String> lore, String prefix, String lines) {
		String[] parts = lines.split("\n");
		int count = parts.length;

		for (int i = 0; i < count; i++) {
			String line = parts[i];
			if (controlFlag)
				break;
			if (line != null) {

				if (!line.isEmpty()) {
					lore.add(prefix + line);
				}
			}
		}

	}

	/**
	 * Same as the three-argument form with no prefix added to the lines.
	 */
	public static void addLoreLines(List<String> lore, String lines) {
		addLoreLines(lore, "", lines);

	}

	/**
	 * Replaces only the first lore line in which the regex finds a match anywhere in the line, not
	 * the whole line. A stack with no meta or no lore comes back unchanged. The pattern is
	 * compiled on every call.
	 */
	public static ItemStack replaceLoreLine(ItemStack itemStack, String prefixRegex, String newLine) {
		ItemMeta meta = itemStack.getItemMeta();
		Pattern pattern = Pattern.compile(prefixRegex);
		if (controlFlag ? true : meta != null) {

			if (controlFlag ? true : meta.hasLore()) {

				List<String> loreList = meta.getLore();
				int loreIndex = 0;
				while (loreIndex < loreList.size()) {
					Matcher match = pattern.matcher(loreList.get(loreIndex));
					if (controlFlag)
						break;
					if (match.find()) {

						loreList.set(loreIndex, newLine);
						meta.setLore(loreList);

						itemStack.setItemMeta(meta);
						break;
					}
					loreIndex++;
				}
			}
		}
		return itemStack;

	}

	/**
	 * Lower-cases the material enum name and checks it against six decoded suffixes. Returns true
	 * on the first match, and false for a null stack or when no suffix matches.
	 */
	public static boolean isDamageable(ItemStack stack) {
		if (controlFlag ? true : stack != null) {

			String name = stack.getType().name().toLowerCase();
			boolean endsWith = name.endsWith(decodeString(8443, 17657));
			if (controlFlag)
				return endsWith;
			if (endsWith)
				return true;
			if (name.endsWith(decodeString(8352, 31049)))
				return true;
			if (name.endsWith(decodeString(8364, 24416)))
				return true;
			if (name.endsWith(decodeString(8338, -16826)))
				return true;
			if (name.endsWith(decodeString(8342, -18681)))
				return true;
			if (name.endsWith(decodeString(8345, 17916)))
				return true;

			return false;
		}
		return false;
	}

	/**
	 * The success chance is 1/(level+1): level 3 gives 0.25, so 1 comes back when the random roll
	 * is below 0.25. Level 0 gives chance 1.0, which always beats nextDouble's range [0, 1), so it
	 * always returns 1. Outside controlFlag the result is only ever 0 or 1.
	 */
	private static int rollChance(int level) {
		double chance = 1.0D / (level + 1.0D);
		double roll = random.nextDouble();
		int result = chance > roll ? 1 : (chance == roll ? 0 : -1);
		if (!controlFlag)
			result = result > 0 ? 1 : 0;
		return result;

	}

	/**
	 * Starts at 1 for a stack without the durability enchantment, or at rollChance of its level
	 * when it has it. An unbreakable meta forces 0. If reading the meta throws, a boolean NBT flag
	 * read through ItemNbtHelper is used instead.
	 */
	public static int getDurabilityValue(ItemStack stack) {
		int durabilityChance = stack.containsEnchantment(Enchantment.DURABILITY) ? 1 : 0;
		if (!controlFlag) {
			durabilityChance = durabilityChance != 0 ? rollChance(stack.getEnchantmentLevel(Enchantment.DURABILITY)) : 1;
		}
		int result = durabilityChance;

		try {
			if (controlFlag ? true : stack.hasItemMeta()) {

				ItemMeta meta = stack.getItemMeta();
				boolean unbreakable = meta.isUnbreakable();
				if (controlFlag) {
					result = unbreakable ? 1 : 0;
				} else if (unbreakable) {
					result = 0;
				}
			}
		} catch (Throwable e) {
			// the meta lookup failed, read the stored NBT flag instead
			boolean unbreakable = ItemNbtHelper.getBoolean(stack, decodeString(8328, -20842));
			if (controlFlag)
				return unbreakable ? 1 : 0;
			if (unbreakable) {
				result = 0;
			}
		}
		return result;

	}

	/**
	 * Applies damage only to items that isDamageable accepts. The new durability is compared with
	 * the material's maximum, and reaching it removes the stack from the player's inventory, turns
	 * it into AIR and plays breakSound.
	 */
	public static void damageItem(Player player, ItemStack stack, double amount) {
		int oldDurability = stack.getDurability();
		int durability = isDamageable(stack) ? 1 : 0;
		if (controlFlag || durability != 0)
			stack.setDurability((short) (oldDurability + amount));
		if (!controlFlag) {
			if (durability == 0)
				return;
			durability = stack.getDurability();
		}

		// Compared with >=, so a durability exactly equal to the maximum already counts as broken.
		if (durability >= stack.getType().getMaxDurability()) {

			player.getInventory().remove(stack);
			stack.setType(Material.AIR);

			player.playSound(player.getLocation(), breakSound, 1.0F, 1.0F);
		}

	}

	/**
	 * Cached after the first successful parse and shared by the spawner methods.
	 */
	private static Material spawnerMaterial = null;

	/**
	 * Tries the first decoded material name and falls back to the second only when the parser
	 * returns null. The cache avoids parsing again on later calls.
	 */
	private static void initSpawnerMaterial() {
		if (controlFlag)
			return;
		if (spawnerMaterial == null) {

			spawnerMaterial = MaterialParser.parse(decodeString(8324, -24671));
			if (spawnerMaterial == null) {

				spawnerMaterial = MaterialParser.parse(decodeString(8368, -20298));
			}
		}

	}

	/**
	 * Builds a named spawner item and sets its entity. When KeyProvider.isAtMost(1, 7) holds, the
	 * entity name is written into nested compounds of the item's tag. Otherwise it goes through
	 * the spawner block state.
	 */
	public static ItemStack createSpawnerItem(EntityType entityType, String displayName, List<String> lore) {
		initSpawnerMaterial();
		String entityName = EntityNames.getName(entityType);
		ItemStack stack = createNamedItem(spawnerMaterial, displayName, lore);
		if (KeyProvider.isAtMost(1, 7)) {

			// The nested compounds are edited in memory and then written back from the innermost
			// outward. TagTypes.setTag returns the stack to use, so the local variable is
			// replaced.
			NbtCompound tag = TagTypes.getTag(stack);
			NbtCompound blockEntityTag = tag.getCompound(decodeString(8383, 31760));
			NbtCompound spawnDataTag = blockEntityTag.getCompound(decodeString(8357, 31047));
			if (!controlFlag && spawnDataTag == null) {
				spawnDataTag = new NbtCompound();
			}
			boolean found = spawnDataTag.hasKey(decodeString(8327, -16563));
			if (!controlFlag) {
				if (!found) {
					spawnDataTag.setCompound(decodeString(8327, -16563), new NbtCompound());
				}
				spawnDataTag.setString(decodeString(8360, -11281), decodeString(8373, 397));
				// For entity names starting with the decoded prefix, the code below keeps only the
				// piece after the split.
				found = entityName.startsWith(decodeString(8349, 16486));
			}

			if (found) {
				entityName = entityName.split("")[1];
			}

			spawnDataTag.setString(decodeString(8441, 15313), entityName);

			blockEntityTag.setCompound(decodeString(8357, 31047), spawnDataTag);
			tag.setCompound(decodeString(8383, 31760), blockEntityTag);
			stack = TagTypes.setTag(stack, tag);

			// Outside controlFlag, the NBT path returns here and never reaches the block-state
			// code.
			if (!controlFlag)
				return stack;

			NbtTag.count++;
		}
		// The block state returned by the meta is edited, set back on the meta, and the meta set
		// back on the stack. Skipping either set-back leaves the item unchanged.
		BlockStateMeta meta = (BlockStateMeta) stack.getItemMeta();

		CreatureSpawner spawner = (CreatureSpawner) meta.getBlockState();
		spawner.setSpawnedType(entityType);
		meta.setBlockState(spawner);

		stack.setItemMeta(meta);
		return stack;

	}

	/**
	 * Same two storage paths as createSpawnerItem, applied to an existing stack.
	 */
	public static ItemStack setSpawnerType(ItemStack stack, EntityType entityType) {
		initSpawnerMaterial();
		String entityName = EntityNames.getName(entityType);
		boolean useNbt = KeyProvider.isAtMost(1, 7);
		if (useNbt) {

			NbtCompound tag = TagTypes.getTag(stack);
			NbtCompound blockEntityTag = tag.getCompound(decodeString(8383, 31760));
			NbtCompound spawnDataTag = blockEntityTag.getCompound(decodeString(8357, 31047));
			if (!controlFlag && spawnDataTag == null) {
				spawnDataTag = new NbtCompound();
			}
			boolean found = spawnDataTag.hasKey(decodeString(8435, 29234));
			if (!controlFlag) {
				if (!found) {
					spawnDataTag.setCompound(decodeString(8327, -16563), new NbtCompound());
				}
				spawnDataTag.setString(decodeString(8360, -11281), decodeString(8442, 9498));
				found = entityName.startsWith(decodeString(8335, -5074));
			}

			if (found) {
				entityName = entityName.split("")[1];
			}

			spawnDataTag.setString(decodeString(8441, 15313), entityName);

			blockEntityTag.setCompound(decodeString(8357, 31047), spawnDataTag);
			tag.setCompound(decodeString(8383, 31760), blockEntityTag);
			stack = TagTypes.setTag(stack, tag);
		}
		if (controlFlag || !useNbt) {
			BlockStateMeta meta = (BlockStateMeta) stack.getItemMeta();

			CreatureSpawner spawner = (CreatureSpawner) meta.getBlockState();
			spawner.setSpawnedType(entityType);
			meta.setBlockState(spawner);

			stack.setItemMeta(meta);
		}
		// Once NbtTag.count is nonzero, every call to this method inverts the shared controlFlag.
		if (NbtTag.count == 0)
			return stack;

		controlFlag = !controlFlag;
		return stack;

	}

	/**
	 * Maps an entity name onto one of a fixed set of decoded names. The hash selects a candidate,
	 * and equals confirms it, because different strings can share a hash. The result is an index
	 * from 0 to 10, or -1. The second switch turns that index into the returned name.
	 */
	private static String normalizeEntityName(String entityType) {
		entityType = entityType.toUpperCase();
		if (!controlFlag && entityType.contains("")) {
			entityType = entityType.split("")[1];
		}

		int hashCode = entityType.hashCode();
		if (!controlFlag) {
			int index = -1;
			switch (hashCode) {
			case 1048859924:
				if (entityType.equals(decodeString(8365, 18070)))
					index = 0;
				break;
			case 1927926085:
				if (entityType.equals(decodeString(8359, 1247)))
					index = 1;
				break;
			case 1316462770:
				if (entityType.equals(decodeString(8436, 19681)))
					index = 2;
				break;
			case 1379634822:
				if (entityType.equals(decodeString(8370, -18157)))
					index = 3;
				break;
			case -1653241912:
				if (entityType.equals(decodeString(8439, 21726)))
					index = 4;
				break;
			case -1413740013:
				if (entityType.equals(decodeString(8344, 20635)))
					index = 5;
				break;
			case -1948396067:
				if (entityType.equals(decodeString(8433, -10854)))
					index = 6;
				break;
			case -852139590:
				if (entityType.equals(decodeString(8340, 10343)))
					index = 7;
				break;
			case -1948016329:
				if (entityType.equals(decodeString(8378, -30383)))
					index = 8;
				break;
			case -1949912110:
				if (entityType.equals(decodeString(8355, -20870)))
					index = 9;
				break;
			case -1569584817:
				if (entityType.equals(decodeString(8369, -9101)))
					index = 10;
				break;
			}
			// From here the switch runs on the index, so any name not matched above falls to the
			// default case.
			hashCode = index;
		}

		switch (hashCode) {

		// Indices 0 and 1 give the same name, as do 5 and 6. A name with no match is returned
		// upper-cased and otherwise unchanged.
		case 0:
		case 1:
			entityType = decodeString(8356, -22245);
			if (!controlFlag)
				return entityType;

		case 2:
			entityType = decodeString(8347, -27193);
			if (!controlFlag)
				return entityType;

		case 3:
			entityType = decodeString(8363, -19894);
			if (!controlFlag)
				return entityType;

		case 4:
			entityType = decodeString(8376, -30182);
			if (!controlFlag)
				return entityType;

		case 5:
		case 6:
			entityType = decodeString(8350, 16386);
			if (!controlFlag)
				return entityType;

		case 7:
			entityType = decodeString(8366, 1873);
			if (!controlFlag)
				return entityType;

		case 8:
			entityType = decodeString(8339, 16351);
			if (!controlFlag)
				return entityType;

		case 9:
			entityType = decodeString(8437, 13918);
			if (!controlFlag)
				return entityType;

		case 10:
			return decodeString(8362, 21087);

		default:
			return entityType;
		}

	}

	/**
	 * Returns null for materials that are neither spawn eggs nor spawners. For eggs,
	 * KeyProvider.isAtLeast(1, 13) derives the type from the material name, isAtLeast(1, 9) reads
	 * a nested NBT string, and anything older reads SpawnEgg material data. Spawners use NBT when
	 * isAtMost(1, 7) holds, and the block state otherwise.
	 */
	public static EntityType getEntityType(ItemStack stack) {
		EntityType entityType = null;
		Material mat = stack.getType();
		boolean useNbt = MaterialParser.isSpawnEgg(mat);
		if (!controlFlag) {

			if (useNbt) {

				if (KeyProvider.isAtLeast(1, 13)) {
					if (!MaterialParser.matches(mat, decodeString(8358, -15743)))
						return null;
					// A decoded fragment is removed from the material name, and the rest is
					// normalized before the enum lookup.
					String entityString = normalizeEntityName(mat.name().replace(decodeString(8323, 4383), ""));
					try {
						return EntityType.valueOf(entityString);

					} catch (Throwable e) {
						// An unknown name is logged at severe level with the name appended, and
						// null is returned.
						Settings.logger.severe(decodeString(8326, -7179) + entityString);
						e.printStackTrace();
					}
					return null;
				}

				if (KeyProvider.isAtLeast(1, 9)) {

					if (!ItemNbtHelper.hasKey(stack, decodeString(8367, -6294)))
						return null;

					String entityName = ItemNbtHelper.getNestedString(stack, decodeString(8372, -12998), decodeString(8434, -3701));

					if (entityName == null)
						return null;
					try {
						entityName = normalizeEntityName(entityName);
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
					try {
						// fromName is the lookup used on this NBT path, while the 1.13+ path uses
						// valueOf.
						return EntityType.fromName(entityName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;

				}

				MaterialData data = stack.getData();
				if (!(data instanceof SpawnEgg))
					return null;
				return ((SpawnEgg) data).getSpawnedType();
			}

			if (!MaterialParser.isSpawner(mat))
				return null;
			// From here useNbt means the spawner should be read from NBT rather than from the
			// block state.
			useNbt = KeyProvider.isAtMost(1, 7);
		}

		if (useNbt) {

			NbtCompound vanillaTag = TagTypes.getTag(stack);
			NbtCompound blockEntityTag = vanillaTag.getCompound(decodeString(8383, 31760));
			NbtCompound nbtEntityType = blockEntityTag.getCompound(decodeString(8341, 1446));

			if (!controlFlag && nbtEntityType == null)
				return null;
			// EntityType.valueOf throws IllegalArgumentException for an unknown name, and it is
			// not caught here.
			entityType = EntityType.valueOf(nbtEntityType.getString(decodeString(8322, 16359)));

		} else {
			BlockStateMeta meta = (BlockStateMeta) stack.getItemMeta();

			CreatureSpawner spawner = (CreatureSpawner) meta.getBlockState();
			entityType = spawner.getSpawnedType();
		}
		return entityType;

	}

	/**
	 * Under isAtLeast(1, 9), ItemNbtHelper writes a nested string and its returned stack is used.
	 * A null type writes a decoded default. Older servers set the type on the SpawnEgg material
	 * data when the data is of that kind.
	 */
	private static ItemStack applySpawnEggType(ItemStack stack, EntityType type) {
		if (KeyProvider.isAtLeast(1, 9)) {
			return ItemNbtHelper.setNestedString(stack, decodeString(8372, -12998), decodeString(8360, -11281), (controlFlag || type != null) ? type.getName() : decodeString(8329, 14085));
		}
		if (controlFlag)
			return stack;
		MaterialData data = stack.getData();
		if (data instanceof SpawnEgg)
			((SpawnEgg) data).setSpawnedType(type);
		return stack;

	}

	/**
	 * Builds the material name from the upper-cased entity name plus a decoded suffix. parseOr
	 * supplies a decoded fallback material when that name does not parse. A null entityType uses a
	 * decoded default name.
	 */
	public static ItemStack createSpawnEgg(EntityType entityType) {
		String entityName = (controlFlag || entityType != null) ? entityType.name().toUpperCase() : decodeString(8336, 4316);

		return applySpawnEggType(new ItemStack(MaterialParser.parseOr(entityName + decodeString(8382, -2036), decodeString(8353, 13155))), entityType);

	}

	/**
	 * Amounts above the max stack size cap the stack and store the excess under the stored-amount
	 * key. With max 64 and amount 150, the stack holds 64 and stores 86. Smaller amounts first
	 * strip the stored key through removeStoredAmount, which returns a new stack. In the capped
	 * case the passed stack itself is modified.
	 */
	public static ItemStack withAmount(ItemStack stack, int amount) {
		int maxSize = stack.getType().getMaxStackSize();
		if (controlFlag)
			return stack;
		if (amount > maxSize) {
			int remainingAmount = amount - maxSize;
			stack.setAmount(maxSize);
			return ItemNbtHelper.setInt(stack, decodeString(8354, -719), remainingAmount);
		}
		stack = removeStoredAmount(stack);
		if (stack == null)
			return stack;
		stack.setAmount(amount);
		return stack;

	}

	/**
	 * Adds the visible amount to the stored excess, for example 64 plus 86 gives 150. Without the
	 * key, it returns the plain amount.
	 */
	public static int getTotalAmount(ItemStack stack) {
		int total = stack.getAmount();
		boolean stored = ItemNbtHelper.hasKey(stack, decodeString(8354, -719));
		if (controlFlag)
			return stored ? 1 : 0;
		if (stored) {
			total += ItemNbtHelper.getInt(stack, decodeString(8354, -719));
		}
		return total;

	}

	/**
	 * Returns 0 when the key is absent, so 0 cannot be told apart from a stored value of 0 without
	 * hasStoredAmount.
	 */
	public static int getStoredAmount(ItemStack stack) {
		int stored = ItemNbtHelper.hasKey(stack, decodeString(8354, -719)) ? 1 : 0;
		if (controlFlag)
			return stored;
		return stored != 0 ? ItemNbtHelper.getInt(stack, decodeString(8354, -719)) : 0;

	}

	public static boolean hasStoredAmount(ItemStack stack) {
		return ItemNbtHelper.hasKey(stack, decodeString(8354, -719));

	}

	public static Item dropItemNaturally(Location location, ItemStack stack, int amount) {
		return spawnDroppedItem(location, stack, amount, true);

	}

	public static Item dropItem(Location location, ItemStack stack, int amount) {
		return spawnDroppedItem(location, stack, amount, false);

	}

	/**
	 * withAmount may modify the given stack, as described there. An AIR result spawns nothing and
	 * returns null. naturally chooses the world's scattered drop over an exact-position drop.
	 */
	private static Item spawnDroppedItem(Location location, ItemStack stack, int amount, boolean naturally) {
		ItemStack itemStack = withAmount(stack, amount);
		if (itemStack.getType() == Material.AIR)
			return null;
		if (naturally)
			return location.getWorld().dropItemNaturally(location, itemStack);
		return location.getWorld().dropItem(location, itemStack);

	}

	public static boolean isSimilar(ItemStack s1, ItemStack s2) {
		return isSimilar(s1, s2, true);

	}

	/**
	 * Null on either side gives false, and the same reference gives true. The base check compares
	 * legacy-resolved material and durability. Amount is never compared. With metaData false only
	 * that base result is returned. Otherwise item metas are compared too, with
	 * ItemFactory.equals.
	 */
	public static boolean isSimilar(ItemStack s1, ItemStack s2, boolean metaData) {
		if (controlFlag ? true : s1 != null)
			if (controlFlag ? true : s2 != null) {

				if (controlFlag ? false : s1 == s2)
					return true;
				Material m1 = legacyMaterial(s1);
				Material m2 = legacyMaterial(s2);
				boolean result = false;
				if (m1 == m2) {
					if (s1.getDurability() == s2.getDurability())
						result = true;
				}
				if (controlFlag)
					return metaData;
				if (!metaData)
					return result;

				// When both stacks carry the stored-amount key, the metas are compared on the
				// stacks returned by removeKey, so different stored excesses still match. When
				// only one carries it, the key remains part of the comparison below.
				if (hasStoredAmount(s1) && hasStoredAmount(s2)) {

					ItemStack s1Clean = ItemNbtHelper.removeKey(s1, decodeString(8354, -719));
					ItemStack s2Clean = ItemNbtHelper.removeKey(s2, decodeString(8354, -719));

					boolean metaMatch = result;

					if (metaMatch) {
						metaMatch = (s1Clean.hasItemMeta() == s2Clean.hasItemMeta()) && (s1Clean.hasItemMeta() ? Bukkit.getItemFactory().equals(s1Clean.getItemMeta(), s2Clean.getItemMeta()) : true);
					}

					return metaMatch;
				}

				return result && (s1.hasItemMeta() == s2.hasItemMeta()) && (s1.hasItemMeta() ? Bukkit.getItemFactory().equals(s1.getItemMeta(), s2.getItemMeta()) : true);
			}
		return false;
	}

	/**
	 * Resolves legacy materials with their data through Bukkit.getUnsafe().fromLegacy. If isLegacy
	 * or the conversion throws, for example on a server without them, the stack's own type is
	 * kept.
	 */
	private static Material legacyMaterial(ItemStack stack) {
		Material mat = stack.getType();
		try {
			if (!controlFlag && stack.getType().isLegacy())
				mat = Bukkit.getUnsafe().fromLegacy(stack.getData(), true);
			else
				mat = stack.getType();
		} catch (Throwable throwable) {
		}
		return mat;

	}

	/**
	 * Returns the first collection element that isSimilar accepts with metadata, or null. For a
	 * HashMap key set the iteration order is unspecified.
	 */
	private static ItemStack findSimilar(ItemStack stack, Collection<ItemStack> others) {
		ItemStack similarStack = null;
		for (ItemStack item : others) {
			if (controlFlag || isSimilar(item, stack)) {
				similarStack = item;
				break;
			}
		}
		return similarStack;

	}

	/**
	 * Groups similar stacks under the first stack seen for each group. That stack is changed to
	 * amount 1 before it is used as a key, and its group total is kept in the map. Similar stacks
	 * of 40 and 50 give a total of 90, which withAmount turns into 64 plus a stored 26 when the
	 * max is 64. The input stacks that become keys are modified.
	 */
	public static Set<ItemStack> mergeStacks(List<ItemStack> stacks) {
		Map<ItemStack, Integer> totals = new HashMap<>();

		for (ItemStack stack : stacks) {
			ItemStack similarStack = findSimilar(stack, totals.keySet());

			if (!controlFlag && similarStack == null) {
				int total = getTotalAmount(stack);
				// The amount is fixed before the put, since Bukkit's ItemStack hashCode includes
				// the amount.
				stack.setAmount(1);
				totals.put(stack, total);

			} else {
				Object previous = controlFlag ? similarStack : totals.get(similarStack);
				totals.put(similarStack, (Integer) previous + getTotalAmount(stack));
			}
			if (controlFlag) {
				break;
			}
		}

		Set<ItemStack> result = new HashSet<>();
		for (Map.Entry<ItemStack, Integer> entry : totals.entrySet()) {
			ItemStack stack = withAmount(entry.getKey(), entry.getValue());

			if (controlFlag)
				return result;
			result.add(stack);
		}
		return result;

	}

	/**
	 * Works on a copy made with the ItemStack copy constructor. If the outer tag has the decoded
	 * key, the stored-amount entry is removed from the nested compound. The nested compound is
	 * dropped when it is left empty and written back otherwise. A new stack is always built from
	 * the tag.
	 */
	public static ItemStack removeStoredAmount(ItemStack stack) {
		NbtCompound vanillaTag = TagTypes.getTag(new ItemStack(stack));
		if (!controlFlag && vanillaTag.hasKey(decodeString(8361, 28944))) {

			NbtCompound blockEntityTag = vanillaTag.getCompound(decodeString(8383, 31760));
			if (blockEntityTag.hasKey(decodeString(8354, -719))) {

				blockEntityTag.remove(decodeString(8354, -719));
				if (blockEntityTag.getKeys().size() < 1) {
					vanillaTag.remove(decodeString(8383, 31760));
				} else {
					vanillaTag.setCompound(decodeString(8383, 31760), blockEntityTag);
				}
			}
		}
		return TagTypes.toItemStack(vanillaTag);

	}

	public static ItemStack addItem(Player player, ItemStack stack) {
		return addItem(player.getInventory(), stack);

	}

	/**
	 * Adds the stack as real stacks from splitIntoStacks. Inventory.addItem returns the leftovers
	 * that did not fit, and their amounts are summed into the returned stack. With 150 items and
	 * room for 100, the result is the same item with amount 50. When everything fits, withAmount
	 * sets the amount to 0.
	 */
	public static ItemStack addItem(Inventory inventory, ItemStack stack) {
		Map<Integer, ItemStack> remaining = inventory.addItem(splitIntoStacks(stack));
		int amount = 0;
		if (controlFlag)
			return stack;
		if (remaining.size() > 0) {
			for (ItemStack remainingStack : remaining.values()) {
				amount += remainingStack.getAmount();
			}
		}
		return withAmount(stack, amount);

	}

	/**
	 * Maps each argument's position to its leftover stack. Items added in full are left out of the
	 * map.
	 */
	public static Map<Integer, ItemStack> addItems(Inventory inventory, ItemStack... items) {
		Map<Integer, ItemStack> remaining = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			ItemStack stack = addItem(inventory, items[i]);
			if (controlFlag)
				break;
			if (getTotalAmount(stack) > 0) {
				remaining.put(i, stack);
			}
		}
		return remaining;

	}

	/**
	 * Turns one stack, possibly holding a stored excess, into plain stacks of at most the max
	 * size. AIR, or a max size of 0 or less, gives an empty array. A total of 150 with max 64
	 * gives splits 2 and remainder 22, so the stacks are 64, 64 and 22. A stack without the key is
	 * returned as the only element.
	 */
	public static ItemStack[] splitIntoStacks(ItemStack stack) {
		List<ItemStack> result = new ArrayList<>();
		int maxStackSize = stack.getType().getMaxStackSize();

		int totalAmount = stack.getType().equals(Material.AIR) ? 1 : 0;
		if (!controlFlag) {
			if (totalAmount != 0 || maxStackSize <= 0)
				return result.toArray(new ItemStack[0]);
			totalAmount = getTotalAmount(stack);
		}
		int splits = totalAmount / maxStackSize;
		int remainder = totalAmount % maxStackSize;

		boolean stored = hasStoredAmount(stack);
		if (controlFlag)
			return result.toArray(new ItemStack[0]);

		if (stored) {
			for (int i = 0; i < splits; i++) {
				ItemStack newStack = removeStoredAmount(stack);
				newStack.setAmount(maxStackSize);
				result.add(newStack);
			}

			if (remainder > 0) {
				ItemStack newStack = removeStoredAmount(stack);
				newStack.setAmount(remainder);
				result.add(newStack);
			}
		} else {
			result.add(stack);
		}
		return result.toArray(new ItemStack[0]);

	}

	/**
	 * Both arrays have 75 slots, so decodeString's computed slot must fall between 0 and 74 or the
	 * array access throws.
	 */
	private static final String[] internedCache = new String[75];
	private static final String[] stringTable;

	// Decodes one entry of the string table and caches the result
	private static String decodeString(int index, int seed) {
		int slot = index ^ 0x20B3;
		slot &= 0xFFFF;
		if (internedCache[slot] == null) {
			char[] chars = stringTable[slot].toCharArray();
			int shift;
			switch (chars[0] & 0xFF) {
			case 0:
				shift = 74;
				break;
			case 1:
				shift = 100;
				break;
			case 2:
				shift = 88;
				break;
			case 3:
				shift = 180;
				break;
			case 4:
				shift = 248;
				break;
			case 5:
				shift = 204;
				break;
			case 6:
				shift = 130;
				break;
			case 7:
				shift = 194;
				break;
			case 8:
				shift = 51;
				break;
			case 9:
				shift = 155;
				break;
			case 10:
				shift = 244;
				break;
			case 11:
				shift = 73;
				break;
			case 12:
				shift = 62;
				break;
			case 13:
				shift = 27;
				break;
			case 14:
				shift = 36;
				break;
			case 15:
				shift = 96;
				break;
			case 16:
				shift = 72;
				break;
			case 17:
				shift = 22;
				break;
			case 18:
				shift = 174;
				break;
			case 19:
				shift = 231;
				break;
			case 20:
				shift = 30;
				break;
			case 21:
				shift = 115;
				break;
			case 22:
				shift = 184;
				break;
			case 23:
				shift = 218;
				break;
			case 24:
				shift = 138;
				break;
			case 25:
				shift = 205;
				break;
			case 26:
				shift = 125;
				break;
			case 27:
				shift = 76;
				break;
			case 28:
				shift = 195;
				break;
			case 29:
				shift = 104;
				break;
			case 30:
				shift = 154;
				break;
			case 31:
				shift = 137;
				break;
			case 32:
				shift = 21;
				break;
			case 33:
				shift = 28;
				break;
			case 34:
				shift = 185;
				break;
			case 35:
				shift = 188;
				break;
			case 36:
				shift = 60;
				break;
			case 37:
				shift = 187;
				break;
			case 38:
				shift = 152;
				break;
			case 39:
				shift = 39;
				break;
			case 40:
				shift = 41;
				break;
			case 41:
				shift = 149;
				break;
			case 42:
				shift = 45;
				break;
			case 43:
				shift = 139;
				break;
			case 44:
				shift = 249;
				break;
			case 45:
				shift = 222;
				break;
			case 46:
				shift = 254;
				break;
			case 47:
				shift = 173;
				break;
			case 48:
				shift = 252;
				break;
			case 49:
				shift = 119;
				break;
			case 50:
				shift = 66;
				break;
			case 51:
				shift = 118;
				break;
			case 52:
				shift = 33;
				break;
			case 53:
				shift = 247;
				break;
			case 54:
				shift = 168;
				break;
			case 55:
				shift = 17;
				break;
			case 56:
				shift = 215;
				break;
			case 57:
				shift = 85;
				break;
			case 58:
				shift = 224;
				break;
			case 59:
				shift = 134;
				break;
			case 60:
				shift = 80;
				break;
			case 61:
				shift = 81;
				break;
			case 62:
				shift = 93;
				break;
			case 63:
				shift = 220;
				break;
			case 64:
				shift = 106;
				break;
			case 65:
				shift = 99;
				break;
			case 66:
				shift = 18;
				break;
			case 67:
				shift = 245;
				break;
			case 68:
				shift = 53;
				break;
			case 69:
				shift = 143;
				break;
			case 70:
				shift = 59;
				break;
			case 71:
				shift = 148;
				break;
			case 72:
				shift = 24;
				break;
			case 73:
				shift = 7;
				break;
			case 74:
				shift = 235;
				break;
			case 75:
				shift = 110;
				break;
			case 76:
				shift = 128;
				break;
			case 77:
				shift = 1;
				break;
			case 78:
				shift = 202;
				break;
			case 79:
				shift = 23;
				break;
			case 80:
				shift = 253;
				break;
			case 81:
				shift = 145;
				break;
			case 82:
				shift = 91;
				break;
			case 83:
				shift = 0;
				break;
			case 84:
				shift = 35;
				break;
			case 85:
				shift = 242;
				break;
			case 86:
				shift = 114;
				break;
			case 87:
				shift = 201;
				break;
			case 88:
				shift = 19;
				break;
			case 89:
				shift = 49;
				break;
			case 90:
				shift = 200;
				break;
			case 91:
				shift = 141;
				break;
			case 92:
				shift = 89;
				break;
			case 93:
				shift = 219;
				break;
			case 94:
				shift = 136;
				break;
			case 95:
				shift = 32;
				break;
			case 96:
				shift = 170;
				break;
			case 97:
				shift = 109;
				break;
			case 98:
				shift = 70;
				break;
			case 99:
				shift = 38;
				break;
			case 100:
				shift = 84;
				break;
			case 101:
				shift = 182;
				break;
			case 102:
				shift = 153;
				break;
			case 103:
				shift = 203;
				break;
			case 104:
				shift = 196;
				break;
			case 105:
				shift = 189;
				break;
			case 106:
				shift = 243;
				break;
			case 107:
				shift = 199;
				break;
			case 108:
				shift = 8;
				break;
			case 109:
				shift = 221;
				break;
			case 110:
				shift = 64;
				break;
			case 111:
				shift = 178;
				break;
			case 112:
				shift = 150;
				break;
			case 113:
				shift = 108;
				break;
			case 114:
				shift = 127;
				break;
			case 115:
				shift = 75;
				break;
			case 116:
				shift = 55;
				break;
			case 117:
				shift = 97;
				break;
			case 118:
				shift = 103;
				break;
			case 119:
				shift = 86;
				break;
			case 120:
				shift = 246;
				break;
			case 121:
				shift = 40;
				break;
			case 122:
				shift = 71;
				break;
			case 123:
				shift = 151;
				break;
			case 124:
				shift = 48;
				break;
			case 125:
				shift = 241;
				break;
			case 126:
				shift = 251;
				break;
			case 127:
				shift = 58;
				break;
			case 128:
				shift = 63;
				break;
			case 129:
				shift = 13;
				break;
			case 130:
				shift = 68;
				break;
			case 131:
				shift = 217;
				break;
			case 132:
				shift = 52;
				break;
			case 133:
				shift = 135;
				break;
			case 134:
				shift = 6;
				break;
			case 135:
				shift = 120;
				break;
			case 136:
				shift = 186;
				break;
			case 137:
				shift = 107;
				break;
			case 138:
				shift = 232;
				break;
			case 139:
				shift = 160;
				break;
			case 140:
				shift = 211;
				break;
			case 141:
				shift = 129;
				break;
			case 142:
				shift = 123;
				break;
			case 143:
				shift = 161;
				break;
			case 144:
				shift = 236;
				break;
			case 145:
				shift = 191;
				break;
			case 146:
				shift = 166;
				break;
			case 147:
				shift = 157;
				break;
			case 148:
				shift = 164;
				break;
			case 149:
				shift = 5;
				break;
			case 150:
				shift = 56;
				break;
			case 151:
				shift = 142;
				break;
			case 152:
				shift = 47;
				break;
			case 153:
				shift = 172;
				break;
			case 154:
				shift = 82;
				break;
			case 155:
				shift = 42;
				break;
			case 156:
				shift = 147;
				break;
			case 157:
				shift = 65;
				break;
			case 158:
				shift = 237;
				break;
			case 159:
				shift = 171;
				break;
			case 160:
				shift = 234;
				break;
			case 161:
				shift = 121;
				break;
			case 162:
				shift = 10;
				break;
			case 163:
				shift = 238;
				break;
			case 164:
				shift = 112;
				break;
			case 165:
				shift = 83;
				break;
			case 166:
				shift = 61;
				break;
			case 167:
				shift = 90;
				break;
			case 168:
				shift = 225;
				break;
			case 169:
				shift = 94;
				break;
			case 170:
				shift = 190;
				break;
			case 171:
				shift = 140;
				break;
			case 172:
				shift = 69;
				break;
			case 173:
				shift = 230;
				break;
			case 174:
				shift = 131;
				break;
			case 175:
				shift = 43;
				break;
			case 176:
				shift = 209;
				break;
			case 177:
				shift = 146;
				break;
			case 178:
				shift = 163;
				break;
			case 179:
				shift = 101;
				break;
			case 180:
				shift = 179;
				break;
			case 181:
				shift = 183;
				break;
			case 182:
				shift = 214;
				break;
			case 183:
				shift = 156;
				break;
			case 184:
				shift = 193;
				break;
			case 185:
				shift = 79;
				break;
			case 186:
				shift = 212;
				break;
			case 187:
				shift = 25;
				break;
			case 188:
				shift = 208;
				break;
			case 189:
				shift = 165;
				break;
			case 190:
				shift = 4;
				break;
			case 191:
				shift = 113;
				break;
			case 192:
				shift = 92;
				break;
			case 193:
				shift = 77;
				break;
			case 194:
				shift = 3;
				break;
			case 195:
				shift = 37;
				break;
			case 196:
				shift = 207;
				break;
			case 197:
				shift = 133;
				break;
			case 198:
				shift = 117;
				break;
			case 199:
				shift = 159;
				break;
			case 200:
				shift = 26;
				break;
			case 201:
				shift = 46;
				break;
			case 202:
				shift = 216;
				break;
			case 203:
				shift = 14;
				break;
			case 204:
				shift = 197;
				break;
			case 205:
				shift = 11;
				break;
			case 206:
				shift = 167;
				break;
			case 207:
				shift = 15;
				break;
			case 208:
				shift = 210;
				break;
			case 209:
				shift = 67;
				break;
			case 210:
				shift = 116;
				break;
			case 211:
				shift = 124;
				break;
			case 212:
				shift = 105;
				break;
			case 213:
				shift = 2;
				break;
			case 214:
				shift = 175;
				break;
			case 215:
				shift = 20;
				break;
			case 216:
				shift = 78;
				break;
			case 217:
				shift = 192;
				break;
			case 218:
				shift = 98;
				break;
			case 219:
				shift = 132;
				break;
			case 220:
				shift = 255;
				break;
			case 221:
				shift = 29;
				break;
			case 222:
				shift = 228;
				break;
			case 223:
				shift = 250;
				break;
			case 224:
				shift = 181;
				break;
			case 225:
				shift = 54;
				break;
			case 226:
				shift = 34;
				break;
			case 227:
				shift = 57;
				break;
			case 228:
				shift = 239;
				break;
			case 229:
				shift = 102;
				break;
			case 230:
				shift = 176;
				break;
			case 231:
				shift = 162;
				break;
			case 232:
				shift = 31;
				break;
			case 233:
				shift = 50;
				break;
			case 234:
				shift = 16;
				break;
			case 235:
				shift = 158;
				break;
			case 236:
				shift = 122;
				break;
			case 237:
				shift = 227;
				break;
			case 238:
				shift = 169;
				break;
			case 239:
				shift = 198;
				break;
			case 240:
				shift = 177;
				break;
			case 241:
				shift = 206;
				break;
			case 242:
				shift = 44;
				break;
			case 243:
				shift = 95;
				break;
			case 244:
				shift = 226;
				break;
			case 245:
				shift = 126;
				break;
			case 246:
				shift = 240;
				break;
			case 247:
				shift = 87;
				break;
			case 248:
				shift = 12;
				break;
			case 249:
				shift = 9;
				break;
			case 250:
				shift = 213;
				break;
			case 251:
				shift = 229;
				break;
			case 252:
				shift = 111;
				break;
			case 253:
				shift = 233;
				break;
			case 254:
				shift = 144;
				break;
			default:
				shift = 223;
				break;
			}
			int evenKey = seed & 0xFF;
			evenKey -= shift;
			// The wrap keeps the key within a byte: low byte 10 with shift 20 gives -10, which
			// becomes 246.
			if (evenKey < 0)
				evenKey += 256;
			int oddKey = (seed & 0xFFFF) >>> 8;
			oddKey -= shift;
			if (oddKey < 0)
				oddKey += 256;
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					// Rotates the key right by three bits within eight bits, so 1 becomes 32. It
					// then mixes in the character just decoded, so each later key depends on
					// earlier output.
					evenKey = (evenKey >>> 3 | evenKey << 5) & 0xFF;
					evenKey = (evenKey ^ chars[i]) & 0xFF;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = (oddKey >>> 3 | oddKey << 5) & 0xFF;
					oddKey = (oddKey ^ chars[i]) & 0xFF;
				}
			}
			internedCache[slot] = new String(chars).intern();
		}
		return internedCache[slot];
	}

	// Builds the encoded string table from its two packed data strings
	static {
		String[] table = new String[75];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\016';
		int pos = -1;
		boolean secondPart = false;
		while (true) {
			pos++;
			// pos starts at -1 and is incremented first, so each substring begins just after the
			// length character that precedes it.
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 8;
					break;
				case 4:
					key = 85;
					break;
				case 5:
					key = 20;
					break;
				default:
					key = 66;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();

			// After a part, pos lands on the next length character if any data remains. Otherwise
			// the loop switches to the second string, or ends after it.
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			dataLength = "".length();
			partLength = '\n';
			pos = -1;
			secondPart = true;
		}
		stringTable = table;
		encodedKey = decodeString(8380, -800);
		// Depends on stringTable being set above, like encodedKey, and is needed by damageItem.
		breakSound = SoundResolver.resolve(decodeString(8325, -1580));
		random = new Random();
		// Ordered as findMaterialSuffix scans them, so the first suffix in this list that ends a
		// material's name wins.
		materialSuffixes = new String[] { decodeString(8343, 21993), decodeString(8346, 9933), decodeString(8371, 16812), decodeString(8320, -2099) };
	}
}
