/*
 * Maps class, method and field names to replacement names by hashing a text key with a
 * MessageDigest and looking the hash up in a table keyed by BigInteger. remapTypeName strips array
 * brackets and the L...; wrapper before building its key. remapMethodName and remapFieldName build
 * an owner-plus-signature key; on a miss, resolveInherited retries the same signature under each
 * superclass and interface name that getHierarchy collects. resolveDigest caches every key's
 * outcome, and xorWithSalt unmasks a stored name with a second hash of the key plus salt. Entry
 * tables are filled by parseEntries from text returned by decodeString; while digest is null, or
 * when a lookup throws, each public method returns its input unchanged.
 */
package com.welvinia.maxstack.remapping;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state is static and shared by every caller: the caches are ConcurrentHashMaps, and
 * resolveDigest and xorWithSalt both reset and feed the one digest object.
 */
public class NameRemapper {
   private static int initCount;
   /**
    * Appended to the key before hashing in xorWithSalt, so the hash that unmasks a stored name is
    * not the same hash that found it.
    */
   private static String salt;
   /**
    * Encoding used to turn each key into bytes before hashing; changing it changes every hash and
    * so every lookup.
    */
   private static String charsetName;
   /**
    * Each remap method checks this field for null first and skips all lookups when it is null.
    */
   private static MessageDigest digest;
   /**
    * Maps the digest of a key, as a signed BigInteger, to the masked replacement name;
    * parseEntries puts the entries in.
    */
   private static ConcurrentHashMap digestNames;
   /**
    * Keyed by Class; mappedClassName takes a parameter type's name from here when present, so
    * method keys use those names.
    */
   private static ConcurrentHashMap classNames;
   
   private static final boolean debugEnabled = false;
   /**
    * Joins owner, member name and parameter names in method and field keys, and ends each type
    * key; any change alters every hash.
    */
   private static String separator;
   /**
    * Maps the plain key text to its unmasked name, or to "" for a key whose digest had no entry.
    */
   private static ConcurrentHashMap resultCache;
   /**
    * Maps Class.getName() to the list of supertype internal names built by collectHierarchy.
    */
   private static ConcurrentHashMap hierarchyCache;
   /**
    * decodeString reads a slot here and stores the decoded text at the same slot of
    * decodedStrings, so both arrays need the same length.
    */
   private static final String[] encodedStrings;
   private static final String[] decodedStrings;

   static {
      // Start values only: no name table is unpacked and no digest is loaded, so every remap call
      // hands its name back unchanged, as on a server whose names are not remapped.
      charsetName = "UTF-8";
      digestNames = new ConcurrentHashMap();
      classNames = new ConcurrentHashMap();
      resultCache = new ConcurrentHashMap();
      hierarchyCache = new ConcurrentHashMap();
      encodedStrings = new String[0];
      decodedStrings = new String[0];
   }

   /**
    * Feeds six decoded strings to parseEntries; decodeString caches by slot, so calling this again
    * decodes nothing twice but re-puts the same entries.
    */
   private static void registerEntries(ConcurrentHashMap map) {
      parseEntries(map, decodeString(17460, -22675));
      parseEntries(map, decodeString(17463, -31922));
      parseEntries(map, decodeString(17457, -15736));
      parseEntries(map, decodeString(17461, 11413));
      parseEntries(map, decodeString(17462, -1350));
      parseEntries(map, decodeString(17456, 22381));
   }

   private static void fillGroupB(ConcurrentHashMap map) {
   }

   private static void fillGroupC(ConcurrentHashMap map) {
   }

   private static void fillGroupD(ConcurrentHashMap map) {
   }

   private static void fillGroupE(ConcurrentHashMap map) {
   }

   private static void fillGroupF(ConcurrentHashMap map) {
   }

   private static void fillGroupG(ConcurrentHashMap map) {
   }

   private static void fillGroupH(ConcurrentHashMap map) {
   }

   private static void fillGroupI(ConcurrentHashMap map) {
   }

   private static void fillGroupJ(ConcurrentHashMap map) {
   }

   private static void fillGroupK(ConcurrentHashMap map) {
   }

   // Each entry is a length-prefixed name followed by a length-prefixed base-36 digest key.
   private static void parseEntries(ConcurrentHashMap map, String data) {
      int length = data.length();
      int pos = 0;

      // The do-while reads one entry before testing pos, so an empty string makes charAt(0) throw
      // StringIndexOutOfBoundsException.
      do {
         char chunkLength = data.charAt(pos++);
         String name = data.substring(pos, pos + chunkLength);
         pos += name.length();
         chunkLength = data.charAt(pos++);
         String key = data.substring(pos, pos + chunkLength);
         pos += key.length();
         // BigInteger(String, 36) accepts a leading minus, which matches the signed values
         // resolveDigest gets from new BigInteger(hash).
         map.put(new BigInteger(key, 36), name);
      } while(pos < length);

   }

   /**
    * Accepts descriptors such as "[[Lpkg/Foo;", internal names such as "pkg/Foo" and dotted names
    * such as "pkg.Foo", and returns a result in the same shape as the input.
    */
   public static String remapTypeName(String typeName) {
      if (digest == null) {
         return typeName;
      } else {
         try {
            // lastIndexOf("[") + 1 is both the number of leading brackets and where the base name
            // starts: "[[I" gives 2 and base "I".
            int dimensions = typeName.lastIndexOf("[") + 1;
            String baseName = typeName.substring(dimensions);
            // A one-char base after brackets is a primitive element type, as in "[I", which has no
            // entry to look up; a bare "I" with no bracket still goes on to the lookup.
            if (dimensions > 0 && baseName.length() == 1) {
               return typeName;
            }

            boolean isReference = false;
            // "Lpkg/Foo;" becomes "pkg/Foo" and isReference makes the rebuild put L and ; back; an
            // empty typeName fails on charAt(0) and the catch returns it.
            if (baseName.charAt(0) == 'L' && baseName.charAt(baseName.length() - 1) == ';') {
               isReference = true;
               baseName = baseName.substring(1, baseName.length() - 1);
            }

            // Dotted names are looked up in slash form and turned back to dots afterwards, so
            // "pkg.Foo" yields a dotted result.
            boolean dotted = baseName.indexOf('.') > -1;
            if (dotted) {
               baseName = baseName.replace('.', '/');
            }

            // A type key is the internal name followed by separator, which keeps it apart from the
            // member keys built below.
            String mapped = resolveDigest(baseName + separator);
            if (mapped == null) {
               return typeName;
            } else {
               if (dotted) {
                  mapped = mapped.replace('/', '.');
               }

               // Rebuilds the descriptor with the same bracket count and wrapper around the mapped
               // name, so "[Lpkg/Foo;" maps to "[L" + mapped + ";".
               StringBuilder builder = new StringBuilder();

               int i;
               for(i = 0; i < dimensions; ++i) {
                  builder.append('[');
               }

               if (isReference) {
                  builder.append('L');
               }

               builder.append(mapped);
               if (isReference) {
                  builder.append(';');
               }

               return builder.toString();
            }
         } catch (Throwable e) {
            return typeName;
         }
      }
   }

   /**
    * The key is owner, separator, method name, separator, then each parameter name followed by
    * separator; with no parameters it is "pkg/Foo" + separator + "run" + separator.
    */
   public static String remapMethodName(String methodName, Class owner, Class[] parameterTypes) {
      if (digest != null && owner != null) {
         try {
            String ownerName = owner.getName().replace('.', '/');
            StringBuilder builder = new StringBuilder();
            builder.append(separator);
            builder.append(methodName);
            builder.append(separator);
            int i;
            // A null array and an empty array give the same key.
            if (parameterTypes != null && parameterTypes.length > 0) {
               for(i = 0; i < parameterTypes.length; ++i) {
                  // Parameter names come from mappedClassName, so a parameter type listed in
                  // classNames enters the key under its mapped name.
                  builder.append(mappedClassName(parameterTypes[i]));
                  builder.append(separator);
               }
            }

            String signature = builder.toString();
            String mapped = resolveDigest(ownerName + signature);
            if (mapped != null) {
               return mapped;
            } else {
               // Only the owner part changes on retry, so a method declared in a superclass or
               // interface is found when asked for through a subclass.
               mapped = resolveInherited(owner, signature);
               if (mapped == null) {
                  return methodName;
               } else {
                  return mapped;
               }
            }
         } catch (Throwable e) {
            return methodName;
         }
      } else {
         return methodName;
      }
   }

   /**
    * A field key is owner + separator + field name with no trailing separator, so it never equals
    * a method key, which ends in a separator.
    */
   public static String remapFieldName(Class owner, String fieldName) {
      if (digest != null && owner != null) {
         try {
            String ownerName = owner.getName().replace('.', '/');
            StringBuilder builder = new StringBuilder();
            builder.append(separator);
            builder.append(fieldName);
            String signature = builder.toString();
            String mapped = resolveDigest(ownerName + signature);
            if (mapped != null) {
               return mapped;
            } else {
               // As with methods, a field declared on a supertype is found by retrying the
               // signature under each supertype name.
               mapped = resolveInherited(owner, signature);
               if (mapped == null) {
                  return fieldName;
               } else {
                  return mapped;
               }
            }
         } catch (Throwable e) {
            return fieldName;
         }
      } else {
         return fieldName;
      }
   }

   // Looks up the mapped name by the digest of the key; misses are cached as "".
   private static String resolveDigest(String key) {
      String result = (String)resultCache.get(key);
      // Only a key with no cache entry is hashed; a cached "" is not null, so it skips straight to
      // the return and yields null.
      if (result == null && result != "") {
         digest.reset();

         try {
            digest.update(key.getBytes(charsetName));
         } catch (UnsupportedEncodingException e) {
         }

         byte[] hash = digest.digest();
         // new BigInteger(byte[]) reads the hash as signed big-endian two's complement, so a hash
         // whose first byte is 0x80 or more gives a negative key.
         BigInteger hashKey = new BigInteger(hash);
         result = (String)digestNames.get(hashKey);
         if (result != null) {
            // Table values are masked; the key text is needed again here to unmask them, so the
            // cache stores the plain result.
            result = xorWithSalt(key, result);
            resultCache.put(key, result);
         } else {
            resultCache.put(key, "");
         }
      }

      // The reference test works because the miss marker stored above is the same interned ""
      // literal; callers see a cached miss as null, just like a fresh miss.
      return result == "" ? null : result;
   }

   /**
    * Each char of the stored value is XORed with one byte of digest(key + salt), so the same
    * stored text gives different names under different keys.
    */
   private static String xorWithSalt(String key, String encoded) {
      digest.reset();
      byte[] input = null;

      try {
         input = (key + salt).getBytes(charsetName);
      } catch (UnsupportedEncodingException e) {
      }

      digest.update(input);
      byte[] hash = digest.digest();
      char[] chars = encoded.toCharArray();
      StringBuilder builder = new StringBuilder(chars.length);

      for(int i = 0; i < chars.length; ++i) {
         char current = chars[i];
         // Both branches use hash[i] while i is inside the hash, and after that the bytes repeat;
         // with a 20-byte hash, position 20 uses hash[0] and 21 uses hash[1].
         if (i < hash.length - 1) {
            // Casting a byte to char sign-extends it, so a negative byte such as -1 becomes 0xFFFF
            // and flips the high 8 bits of the char as well.
            current = (char)(current ^ (char)hash[i]);
         } else {
            current = (char)(current ^ (char)hash[i % hash.length]);
         }

         builder.append(current);
      }

      return builder.toString();
   }

   /**
    * Tries the signature under each name in hierarchy order and returns the first hit, so a nearer
    * superclass wins over its ancestors and over interfaces.
    */
   private static String resolveInherited(Class owner, String signature) {
      ArrayList hierarchy = getHierarchy(owner);
      int size = hierarchy.size();

      for(int i = 0; i < size; ++i) {
         String candidate = (String)hierarchy.get(i) + signature;
         String mapped = resolveDigest(candidate);
         if (mapped != null) {
            return mapped;
         }
      }

      return null;
   }

   private static String mappedClassName(Class type) {
      if (classNames.containsKey(type)) {
         return (String)classNames.get(type);
      } else {
         // For array types getName gives forms like "[Ljava.lang.String;", which become
         // "[Ljava/lang/String;" here.
         return type.getName().replace('.', '/');
      }
   }

   /**
    * The list is built once per class name and the cached list itself is returned to every caller.
    */
   private static ArrayList getHierarchy(Class type) {
      String name = type.getName();
      ArrayList hierarchy = (ArrayList)hierarchyCache.get(name);
      if (hierarchy != null) {
         return hierarchy;
      } else {
         hierarchy = new ArrayList();
         collectHierarchy(type, hierarchy, new ConcurrentHashMap());
         hierarchyCache.put(name, hierarchy);
         return hierarchy;
      }
   }

   /**
    * Walks depth-first: the superclass and all its ancestors come first, then each own interface
    * and its superinterfaces. For C extends B implements I, with B extending Object, the list is
    * [B, java/lang/Object, I]; the type itself is left out because callers try the owner first.
    */
   private static void collectHierarchy(Class type, ArrayList names, ConcurrentHashMap visited) {
      Class superclass = type.getSuperclass();
      // visited keeps a type reached by two paths, such as an interface implemented twice, from
      // being listed or walked again.
      if (superclass != null && !visited.containsKey(superclass)) {
         names.add(internalName(superclass));
         visited.put(superclass, superclass);
         collectHierarchy(superclass, names, visited);
      }

      Class[] interfaces = type.getInterfaces();

      for(int i = 0; i < interfaces.length; ++i) {
         Class anInterface = interfaces[i];
         if (!visited.containsKey(anInterface)) {
            names.add(internalName(anInterface));
            visited.put(anInterface, anInterface);
            collectHierarchy(anInterface, names, visited);
         }
      }

   }

   private static String internalName(Class type) {
      return type.getName().replace('.', '/');
   }

   /**
    * Decoded text is cached in decodedStrings, so each slot is decoded once and later calls return
    * the cached interned string.
    */
   private static String decodeString(int index, int seed) {
      // The slot is index XOR 0x4434, kept to 16 bits; for example index 0x4435 gives slot 1.
      int slot = (index ^ 0x4434) & '\uffff';
      if (decodedStrings[slot] == null) {
         char[] chars = encodedStrings[slot].toCharArray();

         // The first character of the encoded text picks the key from this table.
         int key = switch (chars[0] & 255) {
                  case 0 -> 114;
                  case 1 -> 251;
                  case 2 -> 121;
                  case 3 -> 76;
                  case 4 -> 176;
                  case 5 -> 46;
                  case 6 -> 126;
                  case 7 -> 254;
                  case 8 -> 32;
                  case 9 -> 137;
                  case 10 -> 44;
                  case 11 -> 72;
                  case 12 -> 173;
                  case 13 -> 239;
                  case 14 -> 169;
                  case 15 -> 229;
                  case 16 -> 205;
                  case 17 -> 249;
                  case 18 -> 132;
                  case 19 -> 127;
                  case 20 -> 183;
                  case 21 -> 118;
                  case 22 -> 45;
                  case 23 -> 211;
                  case 24 -> 228;
                  case 25 -> 145;
                  case 26 -> 116;
                  case 27 -> 18;
                  case 28 -> 69;
                  case 29 -> 152;
                  case 30 -> 34;
                  case 31 -> 219;
                  case 32 -> 7;
                  case 33 -> 244;
                  case 34 -> 40;
                  case 35 -> 192;
                  case 36 -> 136;
                  case 37 -> 47;
                  case 38 -> 203;
                  case 39 -> 84;
                  case 40 -> 162;
                  case 41 -> 27;
                  case 42 -> 11;
                  case 43 -> 170;
                  case 44 -> 52;
                  case 45 -> 26;
                  case 46 -> 204;
                  case 47 -> 60;
                  case 48 -> 63;
                  case 49 -> 182;
                  case 50 -> 64;
                  case 51 -> 172;
                  case 52 -> 156;
                  case 53 -> 58;
                  case 54 -> 48;
                  case 55 -> 91;
                  case 56 -> 1;
                  case 57 -> 236;
                  case 58 -> 50;
                  case 59 -> 181;
                  case 60 -> 135;
                  case 61 -> 113;
                  case 62 -> 75;
                  case 63 -> 224;
                  case 64 -> 38;
                  case 65 -> 140;
                  case 66 -> 217;
                  case 67 -> 112;
                  case 68 -> 235;
                  case 69 -> 233;
                  case 70 -> 83;
                  case 71 -> 43;
                  case 72 -> 199;
                  case 73 -> 88;
                  case 74 -> 186;
                  case 75 -> 179;
                  case 76 -> 97;
                  case 77 -> 165;
                  case 78 -> 56;
                  case 79 -> 107;
                  case 80 -> 3;
                  case 81 -> 104;
                  case 82 -> 147;
                  case 83 -> 93;
                  case 84 -> 177;
                  case 85 -> 53;
                  case 86 -> 209;
                  case 87 -> 89;
                  case 88 -> 96;
                  case 89 -> 191;
                  case 90 -> 189;
                  case 91 -> 208;
                  case 92 -> 196;
                  case 93 -> 57;
                  case 94 -> 2;
                  case 95 -> 167;
                  case 96 -> 216;
                  case 97 -> 13;
                  case 98 -> 241;
                  case 99 -> 16;
                  case 100 -> 21;
                  case 101 -> 159;
                  case 102 -> 143;
                  case 103 -> 207;
                  case 104 -> 120;
                  case 105 -> 243;
                  case 106 -> 85;
                  case 107 -> 108;
                  case 108 -> 79;
                  case 109 -> 153;
                  case 110 -> 123;
                  case 111 -> 124;
                  case 112 -> 36;
                  case 113 -> 101;
                  case 114 -> 74;
                  case 115 -> 190;
                  case 116 -> 66;
                  case 117 -> 157;
                  case 118 -> 197;
                  case 119 -> 213;
                  case 120 -> 17;
                  case 121 -> 238;
                  case 122 -> 5;
                  case 123 -> 122;
                  case 124 -> 240;
                  case 125 -> 80;
                  case 126 -> 227;
                  case 127 -> 110;
                  case 128 -> 31;
                  case 129 -> 160;
                  case 130 -> 94;
                  case 131 -> 92;
                  case 132 -> 109;
                  case 133 -> 39;
                  case 134 -> 250;
                  case 135 -> 198;
                  case 136 -> 37;
                  case 137 -> 78;
                  case 138 -> 194;
                  case 139 -> 171;
                  case 140 -> 9;
                  case 141 -> 8;
                  case 142 -> 253;
                  case 143 -> 168;
                  case 144 -> 87;
                  case 145 -> 150;
                  case 146 -> 28;
                  case 147 -> 62;
                  case 148 -> 102;
                  case 149 -> 133;
                  case 150 -> 180;
                  case 151 -> 33;
                  case 152 -> 95;
                  case 153 -> 234;
                  case 154 -> 81;
                  case 155 -> 223;
                  case 156 -> 67;
                  case 157 -> 82;
                  case 158 -> 200;
                  case 159 -> 41;
                  case 160 -> 193;
                  case 161 -> 68;
                  case 162 -> 134;
                  case 163 -> 210;
                  case 164 -> 73;
                  case 165 -> 164;
                  case 166 -> 125;
                  case 167 -> 128;
                  case 168 -> 117;
                  case 169 -> 42;
                  case 170 -> 178;
                  case 171 -> 247;
                  case 172 -> 248;
                  case 173 -> 174;
                  case 174 -> 29;
                  case 175 -> 215;
                  case 176 -> 218;
                  case 177 -> 131;
                  case 178 -> 188;
                  case 179 -> 214;
                  case 180 -> 90;
                  case 181 -> 146;
                  case 182 -> 202;
                  case 183 -> 129;
                  case 184 -> 51;
                  case 185 -> 226;
                  case 186 -> 119;
                  case 187 -> 166;
                  case 188 -> 148;
                  case 189 -> 158;
                  case 190 -> 144;
                  case 191 -> 54;
                  case 192 -> 221;
                  case 193 -> 35;
                  case 194 -> 22;
                  case 195 -> 14;
                  case 196 -> 77;
                  case 197 -> 0;
                  case 198 -> 55;
                  case 199 -> 19;
                  case 200 -> 142;
                  case 201 -> 151;
                  case 202 -> 71;
                  case 203 -> 100;
                  case 204 -> 24;
                  case 205 -> 49;
                  case 206 -> 86;
                  case 207 -> 65;
                  case 208 -> 59;
                  case 209 -> 141;
                  case 210 -> 231;
                  case 211 -> 25;
                  case 212 -> 12;
                  case 213 -> 212;
                  case 214 -> 161;
                  case 215 -> 15;
                  case 216 -> 105;
                  case 217 -> 138;
                  case 218 -> 220;
                  case 219 -> 252;
                  case 220 -> 237;
                  case 221 -> 206;
                  case 222 -> 6;
                  case 223 -> 230;
                  case 224 -> 61;
                  case 225 -> 139;
                  case 226 -> 222;
                  case 227 -> 130;
                  case 228 -> 98;
                  case 229 -> 175;
                  case 230 -> 246;
                  case 231 -> 103;
                  case 232 -> 163;
                  case 233 -> 4;
                  case 234 -> 30;
                  case 235 -> 185;
                  case 236 -> 245;
                  case 237 -> 106;
                  case 238 -> 10;
                  case 239 -> 70;
                  case 240 -> 195;
                  case 241 -> 20;
                  case 242 -> 242;
                  case 243 -> 149;
                  case 244 -> 225;
                  case 245 -> 154;
                  case 246 -> 201;
                  case 247 -> 115;
                  case 248 -> 23;
                  case 249 -> 184;
                  case 250 -> 232;
                  case 251 -> 155;
                  case 252 -> 255;
                  case 253 -> 111;
                  case 254 -> 99;
                  default -> 187;};
         // The low byte of the seed, minus the key and wrapped into 0 to 255, starts the key for
         // even positions.
         int evenKey = (seed & 255) - key;
         // With an example seed 0x1234 and key 0x40, evenKey is 0x34 - 0x40 = -12, which wraps to
         // 244.
         if (evenKey < 0) {
            evenKey += 256;
         }

         // The high byte of the 16-bit seed, minus the key and wrapped the same way, starts the
         // key for odd positions.
         int oddKey = ((seed & '\uffff') >>> 8) - key;
         // With the same example, oddKey is 0x12 - 0x40 = -46, which wraps to 210.
         if (oddKey < 0) {
            oddKey += 256;
         }

         // Even and odd positions use separate rolling keys fed by the decoded characters.
         for(int i = 0; i < chars.length; ++i) {
            if (i % 2 == 0) {
               chars[i] = (char)(chars[i] ^ evenKey);
               // (k << 5 | k >>> 3) & 255 rotates the 8-bit key left by 5 before XORing in the
               // decoded char; for k = 1 the rotation gives 32.
               evenKey = ((evenKey << 5 | evenKey >>> 3) ^ chars[i]) & 255;
            } else {
               chars[i] = (char)(chars[i] ^ oddKey);
               oddKey = ((oddKey << 5 | oddKey >>> 3) ^ chars[i]) & 255;
            }
         }

         // Interning makes equal decoded texts share one String instance.
         decodedStrings[slot] = (new String(chars)).intern();
      }

      return decodedStrings[slot];
   }
}
