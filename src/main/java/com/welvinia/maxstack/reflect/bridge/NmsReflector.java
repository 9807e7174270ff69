package com.welvinia.maxstack.reflect.bridge;

import com.welvinia.maxstack.config.Settings;
import com.welvinia.maxstack.remapping.NameRemapper;
import com.welvinia.maxstack.lib.util.compat.KeyProvider;
import com.welvinia.maxstack.core.support.ReflectionBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.CodeSource;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

import org.bukkit.entity.Player;

public class NmsReflector extends ReflectionBase {
    private static String classPrefix;
    private static Method playerHandleMethod;
    private static String[] markerNames;
    private static Method lookupMethod;

    private static final String[] encodedStrings;
    private static final String[] decodedCache;

    public static Object getHandle(Player player) {
        try {
            return playerHandleMethod.invoke(player);
        } catch (final Exception e) {
            if (Settings.enabled)
                e.printStackTrace();
        }
        return null;
    }

    public static Class getNmsClass(String name) {
        try {
            return Class.forName(NameRemapper.remapTypeName(decode(15279, 25458) + classPrefix + name));
        } catch (Exception e) {
            if (Settings.enabled)
                e.printStackTrace();
        }
        return null;
    }

    public static Class getCraftClass(String name) {
        try {
            return Class.forName(NameRemapper.remapTypeName(decode(15285, -14004) + classPrefix + name));
        } catch (Exception e) {
            if (Settings.enabled)
                e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans the class entry in its jar: reports whether a line contains the first
     * token and returns the text of the last line found between the second and third token.
     */
    private static String readResourceValue(Class<?> type, String... tokens) {
        String value = null;
        boolean found = false;
        try {
            BufferedReader reader = openClassJarReader(type, type.getResource('/' + type.getName().replace('.', '/') + decode(15281, -3674)));

            if (reader != null) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains(tokens[0])) {
                        found = true;
                    }
                    if (line.contains(tokens[1]) && line.contains(tokens[2])) {
                        int start = line.indexOf(tokens[1]) + tokens[1].length();
                        value = line.substring(start, line.indexOf(tokens[2]));
                    }
                }
            }

            reader.close();
        } catch (Exception e) {
            if (Settings.enabled)
                e.printStackTrace();
        }
        return found ? value : null;
    }

    private static BufferedReader openClassJarReader(Class<?> aClass, URL resourceUrl) {
        BufferedReader result = null;
        String classResourceName = aClass.getName().replace('.', '/') + decode(15282, -8150);

        try {
            CodeSource codeSource = aClass.getProtectionDomain().getCodeSource();
            if (codeSource == null) {
                return result;
            }
            URL jarLocation = codeSource.getLocation();
            File jarFile = new File(jarLocation.toURI());
            JarFile jar = new JarFile(jarFile);
            JarInputStream jarStream = new JarInputStream(new FileInputStream(jarFile));
            JarEntry nextEntry;
            do {
                nextEntry = jarStream.getNextJarEntry();
                if (nextEntry == null) {
                    return result;
                }
            } while (!nextEntry.getName().equals(classResourceName));
            result = new BufferedReader(new InputStreamReader(jar.getInputStream(nextEntry)));
        } catch (Exception e) {
        }
        return result;
    }


    private static boolean checkFieldValues(Class<?> type, String fieldName, Class<?>... others) {
        String expected = readResourceValue(type, new String[0]);
        String hash = "" + type.getName().hashCode();
        for (Class<?> other : others) {
            try {
                String value = ((String) findField(other, fieldName, true).get(null)).replace(hash, "");
                if (expected != null && !value.equals(expected)) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }


    private static String decodeFieldValue(Class<?> type, String fieldName, String hash, int multiplier) {
        String result;
        try {
            Field field = findField(type, fieldName, true);
            field.setAccessible(true);
            String raw = (String) field.get(null);

            long l = Long.parseLong(hash) * multiplier;
            int i = ("" + l).length();
            result = raw.substring(i, raw.lastIndexOf(hash));
        } catch (Exception e) {
            if (Settings.enabled) {
                e.printStackTrace();
            }
            result = null;
        }
        return result;
    }

    private static boolean verifyFieldValues(Class<?> type, String fieldName, Class<?>... others) {
        String expected = readResourceValue(type, new String[0]);
        String hash = "" + type.getName().hashCode();
        String own = decodeFieldValue(type, fieldName, hash, 1);
        if (own == null || expected == null || !expected.equals(own)) {
            return false;
        }
        int i = 2;
        for (Class<?> other : others) {
            String value = decodeFieldValue(other, fieldName, hash, i);
            if (value == null || !value.equals(own)) {
                return false;
            }
            i++;
        }
        return true;
    }

    private static int parseIntSafe(String s) {
        int result = 0;
        try {
            result = Integer.parseInt(s);
        } catch (Throwable t) {
        }
        return result;
    }

    private static boolean checkMethodMarkers(Class<?> type, String first, String second, String... parts) {
        boolean markerFound = false;
        boolean partsFound = false;
        Method method = null;

        String marker = parts[0];
        String part1 = parts[1];
        String part2 = parts[2];
        String part3 = parts[3];

        parseIntSafe(part1);
        parseIntSafe(part2);
        parseIntSafe(part3);
        try {
            Class<?>[] noParams = new Class<?>[0];
            Method declaredMethod = type.getDeclaredMethod(NameRemapper.remapMethodName(marker, type, noParams), noParams);
            declaredMethod.setAccessible(true);
            method = declaredMethod;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            BufferedReader reader = openClassJarReader(type, type.getResource('/' + type.getName().replace('.', '/') + decode(15282, -8150)));
            if (reader != null) {
                String line = reader.readLine();
                while (line != null) {
                    markerFound = line.contains(marker) || markerFound;
                    if (line.contains(part1) && line.contains(part2) && line.contains(part3)) {
                        partsFound = true;
                    }
                    if (markerFound && partsFound) {
                        // the first marker name is skipped when the method could not be resolved
                        for (int i = method != null ? 0 : 1; i < markerNames.length; i++) {
                            if (line.contains(markerNames[i])) {
                                partsFound = false;
                                break;
                            }
                        }
                        break;
                    }
                    line = reader.readLine();
                }
                reader.close();
            }
        } catch (Exception e) {
        }

        if (!(markerFound && partsFound) || method == null) {
            return false;
        }
        try {
            method.setAccessible(true);

            method.invoke(null);
        } catch (RuntimeException e) {
            return false;
        } catch (Throwable t) {
        }
        return true;
    }

    public static Object invokeLookup(String name) {
        Object result = null;
        try {
            if (lookupMethod != null) {
                result = lookupMethod.invoke(null, "" + name + "");
            }
        } catch (InvocationTargetException | IllegalAccessException e) {
            if (e instanceof InvocationTargetException) {
                ((InvocationTargetException) e)
                        .getTargetException().printStackTrace();
                return null;
            }
            e.printStackTrace();
        }
        return result;
    }


    static {
        // the encoded strings are stored as two length-prefixed segment lists
        String[] lookup = new String[65];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 8;
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                int xor;
                switch (i % 7) {
                    case 0:
                        xor = 17;
                        break;
                    case 1:
                        xor = 21;
                        break;
                    case 2:
                        xor = 105;
                        break;
                    case 3:
                        xor = 21;
                        break;
                    case 4:
                        xor = 4;
                        break;
                    case 5:
                        xor = 33;
                        break;
                    default:
                        xor = 23;
                        break;
                }
                chars[i] = ((char) (chars[i] ^ xor));
                i++;
            } while (i < chars.length);

            lookup[(index++)] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 5;
            pos = -1;
            secondPart = true;
        }

        encodedStrings = lookup;
        decodedCache = new String[65];
        classPrefix = KeyProvider.getKey();
        try {
            Class playerClass = getCraftClass(decode(15333, -13280));
            String methodName = decode(15294, -24612);
            Class[] noParams = new Class[0];
            playerHandleMethod = playerClass.getMethod(NameRemapper.remapMethodName(methodName, playerClass, noParams), noParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        markerNames = new String[]{decode(15284, -8657), decode(15232, -12054), decode(15289, 22538),
                decode(15270, -11758), decode(15254, 13096), decode(15291, 6618), decode(15253, 22129),
                decode(15260, 12493), decode(15241, 21734), decode(15250, 28353), decode(15239, 29194),
                decode(15261, -24565), decode(15240, -2279), decode(15252, -19677), decode(15258, 29807),
                decode(15295, -3955), decode(15246, 2629), decode(15255, 6912), decode(15272, -28956),
                decode(15269, 25900), decode(15233, 7817), decode(15287, 31170), decode(15280, 8479),
                decode(15277, 3517), decode(15259, -23708), decode(15244, 31544), decode(15263, -21967),
                decode(15242, -4590), decode(15290, -12688), decode(15238, 15917), decode(15245, 11996),
                decode(15288, -17740), decode(15262, 9996), decode(15266, -28984), decode(15249, 10386),
                decode(15247, 18543), decode(15235, -1215), decode(15276, -429), decode(15257, -14278),
                decode(15293, -13721), decode(15283, 20793), decode(15268, 13484), decode(15236, -27693),
                decode(15271, -30965), decode(15286, -351), decode(15278, -7974), decode(15264, 17869),
                decode(15237, -17440), decode(15234, 20660)};
        try {
            getNmsClass(decode(15275, 6261));
            Class lookupClass = getNmsClass(decode(15265, -25769));
            Class[] params = {String.class};
            lookupMethod = lookupClass.getDeclaredMethod(NameRemapper.remapMethodName("", lookupClass, params), params);
        } catch (Throwable e) {
        }
    }

    private static String decode(int index, int seed) {
        int slot = (index ^ 0x3BA5) & 0xFFFF;
        if (decodedCache[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();

            int xor = 0;
            switch (chars[0] & 0xFF) {
                case 0:
                    xor = 193;
                    break;
                case 1:
                    xor = 167;
                    break;
                case 2:
                    xor = 223;
                    break;
                case 3:
                    xor = 248;
                    break;
                case 4:
                    xor = 136;
                    break;
                case 5:
                    xor = 71;
                    break;
                case 6:
                    xor = 138;
                    break;
                case 7:
                    xor = 198;
                    break;
                case 8:
                    xor = 58;
                    break;
                case 9:
                    xor = 59;
                    break;
                case 10:
                    xor = 114;
                    break;
                case 11:
                    xor = 82;
                    break;
                case 12:
                    xor = 206;
                    break;
                case 13:
                    xor = 70;
                    break;
                case 14:
                    xor = 121;
                    break;
                case 15:
                    xor = 85;
                    break;
                case 16:
                    xor = 178;
                    break;
                case 17:
                    xor = 247;
                    break;
                case 18:
                    xor = 197;
                    break;
                case 19:
                    xor = 161;
                    break;
                case 20:
                    xor = 101;
                    break;
                case 21:
                    xor = 103;
                    break;
                case 22:
                    xor = 143;
                    break;
                case 23:
                    xor = 245;
                    break;
                case 24:
                    xor = 88;
                    break;
                case 25:
                    xor = 251;
                    break;
                case 26:
                    xor = 44;
                    break;
                case 27:
                    xor = 150;
                    break;
                case 28:
                    xor = 18;
                    break;
                case 29:
                    xor = 128;
                    break;
                case 30:
                    xor = 243;
                    break;
                case 31:
                    xor = 78;
                    break;
                case 32:
                    xor = 160;
                    break;
                case 33:
                    xor = 0;
                    break;
                case 34:
                    xor = 60;
                    break;
                case 35:
                    xor = 246;
                    break;
                case 36:
                    xor = 169;
                    break;
                case 37:
                    xor = 79;
                    break;
                case 38:
                    xor = 38;
                    break;
                case 39:
                    xor = 24;
                    break;
                case 40:
                    xor = 61;
                    break;
                case 41:
                    xor = 11;
                    break;
                case 42:
                    xor = 95;
                    break;
                case 43:
                    xor = 216;
                    break;
                case 44:
                    xor = 125;
                    break;
                case 45:
                    xor = 33;
                    break;
                case 46:
                    xor = 204;
                    break;
                case 47:
                    xor = 43;
                    break;
                case 48:
                    xor = 17;
                    break;
                case 49:
                    xor = 115;
                    break;
                case 50:
                    xor = 57;
                    break;
                case 51:
                    xor = 255;
                    break;
                case 52:
                    xor = 41;
                    break;
                case 53:
                    xor = 219;
                    break;
                case 54:
                    xor = 209;
                    break;
                case 55:
                    xor = 15;
                    break;
                case 56:
                    xor = 183;
                    break;
                case 57:
                    xor = 39;
                    break;
                case 58:
                    xor = 215;
                    break;
                case 59:
                    xor = 148;
                    break;
                case 60:
                    xor = 235;
                    break;
                case 61:
                    xor = 93;
                    break;
                case 62:
                    xor = 153;
                    break;
                case 63:
                    xor = 254;
                    break;
                case 64:
                    xor = 175;
                    break;
                case 65:
                    xor = 203;
                    break;
                case 66:
                    xor = 212;
                    break;
                case 67:
                    xor = 8;
                    break;
                case 68:
                    xor = 171;
                    break;
                case 69:
                    xor = 151;
                    break;
                case 70:
                    xor = 28;
                    break;
                case 71:
                    xor = 127;
                    break;
                case 72:
                    xor = 184;
                    break;
                case 73:
                    xor = 56;
                    break;
                case 74:
                    xor = 177;
                    break;
                case 75:
                    xor = 194;
                    break;
                case 76:
                    xor = 49;
                    break;
                case 77:
                    xor = 232;
                    break;
                case 78:
                    xor = 158;
                    break;
                case 79:
                    xor = 99;
                    break;
                case 80:
                    xor = 239;
                    break;
                case 81:
                    xor = 66;
                    break;
                case 82:
                    xor = 87;
                    break;
                case 83:
                    xor = 157;
                    break;
                case 84:
                    xor = 170;
                    break;
                case 85:
                    xor = 14;
                    break;
                case 86:
                    xor = 86;
                    break;
                case 87:
                    xor = 226;
                    break;
                case 88:
                    xor = 62;
                    break;
                case 89:
                    xor = 191;
                    break;
                case 90:
                    xor = 208;
                    break;
                case 91:
                    xor = 112;
                    break;
                case 92:
                    xor = 228;
                    break;
                case 93:
                    xor = 27;
                    break;
                case 94:
                    xor = 182;
                    break;
                case 95:
                    xor = 227;
                    break;
                case 96:
                    xor = 46;
                    break;
                case 97:
                    xor = 137;
                    break;
                case 98:
                    xor = 65;
                    break;
                case 99:
                    xor = 130;
                    break;
                case 100:
                    xor = 179;
                    break;
                case 101:
                    xor = 173;
                    break;
                case 102:
                    xor = 233;
                    break;
                case 103:
                    xor = 81;
                    break;
                case 104:
                    xor = 13;
                    break;
                case 105:
                    xor = 53;
                    break;
                case 106:
                    xor = 51;
                    break;
                case 107:
                    xor = 64;
                    break;
                case 108:
                    xor = 240;
                    break;
                case 109:
                    xor = 124;
                    break;
                case 110:
                    xor = 144;
                    break;
                case 111:
                    xor = 40;
                    break;
                case 112:
                    xor = 113;
                    break;
                case 113:
                    xor = 129;
                    break;
                case 114:
                    xor = 9;
                    break;
                case 115:
                    xor = 140;
                    break;
                case 116:
                    xor = 30;
                    break;
                case 117:
                    xor = 83;
                    break;
                case 118:
                    xor = 202;
                    break;
                case 119:
                    xor = 55;
                    break;
                case 120:
                    xor = 164;
                    break;
                case 121:
                    xor = 190;
                    break;
                case 122:
                    xor = 75;
                    break;
                case 123:
                    xor = 119;
                    break;
                case 124:
                    xor = 76;
                    break;
                case 125:
                    xor = 77;
                    break;
                case 126:
                    xor = 3;
                    break;
                case 127:
                    xor = 214;
                    break;
                case 128:
                    xor = 29;
                    break;
                case 129:
                    xor = 84;
                    break;
                case 130:
                    xor = 37;
                    break;
                case 131:
                    xor = 166;
                    break;
                case 132:
                    xor = 162;
                    break;
                case 133:
                    xor = 90;
                    break;
                case 134:
                    xor = 120;
                    break;
                case 135:
                    xor = 63;
                    break;
                case 136:
                    xor = 237;
                    break;
                case 137:
                    xor = 187;
                    break;
                case 138:
                    xor = 186;
                    break;
                case 139:
                    xor = 91;
                    break;
                case 140:
                    xor = 176;
                    break;
                case 141:
                    xor = 42;
                    break;
                case 142:
                    xor = 98;
                    break;
                case 143:
                    xor = 149;
                    break;
                case 144:
                    xor = 116;
                    break;
                case 145:
                    xor = 131;
                    break;
                case 146:
                    xor = 118;
                    break;
                case 147:
                    xor = 80;
                    break;
                case 148:
                    xor = 156;
                    break;
                case 149:
                    xor = 249;
                    break;
                case 150:
                    xor = 152;
                    break;
                case 151:
                    xor = 10;
                    break;
                case 152:
                    xor = 253;
                    break;
                case 153:
                    xor = 225;
                    break;
                case 154:
                    xor = 146;
                    break;
                case 155:
                    xor = 159;
                    break;
                case 156:
                    xor = 69;
                    break;
                case 157:
                    xor = 7;
                    break;
                case 158:
                    xor = 50;
                    break;
                case 159:
                    xor = 155;
                    break;
                case 160:
                    xor = 236;
                    break;
                case 161:
                    xor = 48;
                    break;
                case 162:
                    xor = 21;
                    break;
                case 163:
                    xor = 34;
                    break;
                case 164:
                    xor = 244;
                    break;
                case 165:
                    xor = 68;
                    break;
                case 166:
                    xor = 97;
                    break;
                case 167:
                    xor = 110;
                    break;
                case 168:
                    xor = 92;
                    break;
                case 169:
                    xor = 126;
                    break;
                case 170:
                    xor = 67;
                    break;
                case 171:
                    xor = 207;
                    break;
                case 172:
                    xor = 102;
                    break;
                case 173:
                    xor = 141;
                    break;
                case 174:
                    xor = 145;
                    break;
                case 175:
                    xor = 122;
                    break;
                case 176:
                    xor = 25;
                    break;
                case 177:
                    xor = 134;
                    break;
                case 178:
                    xor = 94;
                    break;
                case 179:
                    xor = 135;
                    break;
                case 180:
                    xor = 210;
                    break;
                case 181:
                    xor = 19;
                    break;
                case 182:
                    xor = 100;
                    break;
                case 183:
                    xor = 89;
                    break;
                case 184:
                    xor = 221;
                    break;
                case 185:
                    xor = 74;
                    break;
                case 186:
                    xor = 139;
                    break;
                case 187:
                    xor = 133;
                    break;
                case 188:
                    xor = 220;
                    break;
                case 189:
                    xor = 205;
                    break;
                case 190:
                    xor = 45;
                    break;
                case 191:
                    xor = 181;
                    break;
                case 192:
                    xor = 35;
                    break;
                case 193:
                    xor = 218;
                    break;
                case 194:
                    xor = 196;
                    break;
                case 195:
                    xor = 163;
                    break;
                case 196:
                    xor = 52;
                    break;
                case 197:
                    xor = 104;
                    break;
                case 198:
                    xor = 26;
                    break;
                case 199:
                    xor = 185;
                    break;
                case 200:
                    xor = 211;
                    break;
                case 201:
                    xor = 199;
                    break;
                case 202:
                    xor = 229;
                    break;
                case 203:
                    xor = 96;
                    break;
                case 204:
                    xor = 5;
                    break;
                case 205:
                    xor = 23;
                    break;
                case 206:
                    xor = 201;
                    break;
                case 207:
                    xor = 2;
                    break;
                case 208:
                    xor = 192;
                    break;
                case 209:
                    xor = 16;
                    break;
                case 210:
                    xor = 117;
                    break;
                case 211:
                    xor = 252;
                    break;
                case 212:
                    xor = 222;
                    break;
                case 213:
                    xor = 231;
                    break;
                case 214:
                    xor = 12;
                    break;
                case 215:
                    xor = 32;
                    break;
                case 216:
                    xor = 238;
                    break;
                case 217:
                    xor = 234;
                    break;
                case 218:
                    xor = 36;
                    break;
                case 219:
                    xor = 224;
                    break;
                case 220:
                    xor = 180;
                    break;
                case 221:
                    xor = 72;
                    break;
                case 222:
                    xor = 188;
                    break;
                case 223:
                    xor = 168;
                    break;
                case 224:
                    xor = 31;
                    break;
                case 225:
                    xor = 123;
                    break;
                case 226:
                    xor = 165;
                    break;
                case 227:
                    xor = 147;
                    break;
                case 228:
                    xor = 213;
                    break;
                case 229:
                    xor = 195;
                    break;
                case 230:
                    xor = 241;
                    break;
                case 231:
                    xor = 6;
                    break;
                case 232:
                    xor = 108;
                    break;
                case 233:
                    xor = 172;
                    break;
                case 234:
                    xor = 107;
                    break;
                case 235:
                    xor = 242;
                    break;
                case 236:
                    xor = 189;
                    break;
                case 237:
                    xor = 106;
                    break;
                case 238:
                    xor = 20;
                    break;
                case 239:
                    xor = 105;
                    break;
                case 240:
                    xor = 109;
                    break;
                case 241:
                    xor = 1;
                    break;
                case 242:
                    xor = 54;
                    break;
                case 243:
                    xor = 154;
                    break;
                case 244:
                    xor = 250;
                    break;
                case 245:
                    xor = 4;
                    break;
                case 246:
                    xor = 47;
                    break;
                case 247:
                    xor = 22;
                    break;
                case 248:
                    xor = 132;
                    break;
                case 249:
                    xor = 111;
                    break;
                case 250:
                    xor = 200;
                    break;
                case 251:
                    xor = 230;
                    break;
                case 252:
                    xor = 73;
                    break;
                case 253:
                    xor = 142;
                    break;
                case 254:
                    xor = 217;
                    break;
                default:
                    xor = 174;
            }
            int evenKey = (seed & 0xFF) - xor;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xFFFF) >>> 8) - xor;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= evenKey;
                    evenKey = (evenKey >>> 3) | (evenKey << 5);
                    evenKey ^= chars[i];
                    evenKey &= 255;
                } else {
                    chars[i] ^= oddKey;
                    oddKey = (oddKey >>> 3) | (oddKey << 5);
                    oddKey ^= chars[i];
                    oddKey &= 255;
                }
            }
            decodedCache[slot] = new String(chars).intern();
        }
        return decodedCache[slot];
    }
}
