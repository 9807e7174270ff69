package com.calrono;

import com.welvinia.maxstack.lib.util.material.MaterialParser;
import com.welvinia.maxstack.item.spawner.ItemStacks;

import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permissible;
import org.bukkit.permissions.PermissionAttachment;

class MaxStackCommand implements CommandExecutor {
    private MaxStack plugin;
    static MaxStackCommand instance;
    MaxStackCommand(MaxStack plugin) {
        this.plugin = plugin;
        instance = this;
    }

    private boolean checkPermission(Permissible sender, String permission) {
        return sender.hasPermission(permission);
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(MaxStack.flag)return true;
        if (args == null || args.length == 0) {
            sendHelp(sender);
            return true;
        }
        String subCommand = args[0].toLowerCase();
        if (subCommand.equals(decryptString(-5824, -31920))) {
            sendHelp(sender);
        } else if (subCommand.equals(decryptString(-5816, -30540))) {
            setOption(sender, args);
        } else if (subCommand.equals(decryptString(-5811, -29325))) {
            reloadConfig(sender, args);
        } else if (subCommand.equals(decryptString(-5795, -26380))) {
            giveItems(sender, args);
        } else if (subCommand.equals(decryptString(-5808, 9579))) {
            togglePermission(sender, args);
        }
        return true;
    }

    private void sendHelp(CommandSender sender) {
        plugin.getConfig().addDefault(decryptString(-5823, 2633), null);
        ConfigurationSection desc = plugin.getConfig().getConfigurationSection(decryptString(-5817, -26677));
        if (desc != null) {
            for (String cmd : desc.getKeys(false)) {
                String permission = desc.getString(cmd + decryptString(-5794, -2609),null);
                if (permission != null && !checkPermission(sender, permission)) continue;
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',desc.getString(cmd + decryptString(-5813, 10998)))
                        .replace(decryptString(-5796, 13939),plugin.getDescription().getVersion()));
            }
            return;
        }
        sender.sendMessage(decryptString(-5818, 32263)
                + ChatColor.YELLOW + ChatColor.GREEN + decryptString(-5807, 16106)
                + plugin.getDescription().getVersion()+ChatColor.YELLOW +decryptString(-5805, 1774)
                + ChatColor.RESET+ decryptString(-5819, -28870));
    }
    private void setOption(CommandSender sender, String args[]) {
        if(!((sender instanceof Player)?sender.isOp():(sender instanceof ConsoleCommandSender)))return;
        if (args.length <= 1) return;
        if (!args[0].equalsIgnoreCase(decryptString(-5814, 21640))) return;
        MaxStack.enabled = Boolean.parseBoolean(args[1]);
        MaxStack.logger.info(decryptString(-5793, -2139) + MaxStack.enabled);
    }
    private void reloadConfig(CommandSender sender, String args[]) {
        if(sender instanceof Player){
            if(!checkPermission(sender, decryptString(-5820, -5695)))return;
        }else if(!(sender instanceof ConsoleCommandSender)){
            return;
        }
        plugin.configManager.reload();
        sender.sendMessage(ChatColor.AQUA + decryptString(-5797, -723));
    }

    private void giveItems(CommandSender sender, String args[]) {
        if (!(sender instanceof Player)) return;
        if (!checkPermission(sender, decryptString(-5800, 9102))) return;
        if (args.length < 3) {
            sendHelp(sender);
            return;
        }
        String material = args[1];
        int times;
        try {
            times = Integer.parseInt(args[2]);
        } catch (Throwable e) {
            String message = plugin.configManager.getMessage(decryptString(-5799, -21559), decryptString(-5806, 3235));
            if (message == null) return;
            if (message.isEmpty()) return;
            message = message.replaceAll(decryptString(-5812, -1950), Matcher.quoteReplacement(args[2]));
            sender.sendMessage(message);
            return;
        }
        Player player = (Player) sender;
        try {
            ItemStacks.dropItem(player.getLocation().add(5, 0, 0),
                    new ItemStack(MaterialParser.parse(material), 1), times);
        } catch (Throwable e) {
            String message = plugin.configManager.getMessage(decryptString(-5810, 3858), decryptString(-5815, 13891));
            if (message == null) return;
            if (message.isEmpty()) return;
            message = message.replaceAll(decryptString(-5822, -8792), Matcher.quoteReplacement(args[1]));
            sender.sendMessage(message);
            return;
        }
    }
    private HashMap<UUID, PermissionAttachment> attachments = new HashMap<>();
    private void attachPermissions(Player player) {
        UUID uuid = player.getUniqueId();
        if (attachments.containsKey(uuid) && attachments.get(uuid).getPermissible() == player) {
            return;
        }
        PermissionAttachment attachment = player.addAttachment(plugin);
        attachments.put(uuid, attachment);
    }

    private void togglePermission(CommandSender sender, String args[]) {
        if (!(sender instanceof Player)) return;
        Player player = (Player) sender;
        if (!checkPermission(player, MaxStack.togglePermission)) return;
        attachPermissions(player);
        if (player.hasPermission(MaxStack.bypassPermission)) {
            attachments.get(player.getUniqueId()).setPermission(MaxStack.bypassPermission, false);
            String message = plugin.configManager.getMessage(decryptString(-5809, 11621), decryptString(-5798, 9380));
            if (message == null) return;
            if (message.isEmpty()) return;
            player.sendMessage(message);
            return;
        }
        PermissionAttachment attachment = attachments.get(player.getUniqueId());
        attachment.setPermission(MaxStack.bypassPermission, true);
        String message = plugin.configManager.getMessage(decryptString(-5801, -18058), decryptString(-5821, 24478));
        if (message == null) return;
        if (message.isEmpty()) return;
        player.sendMessage(message);
    }
private static final String[] encodedStrings;
private static final String[] decodedStrings;

// Unpacks the length-prefixed, XOR-masked string table into encodedStrings
static {
    String[] strings = new String[29];
    int stringIndex = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0004';
    int offset = -1;
    unpack:
    while (true) {
        offset++;
        String chunk = packed.substring(offset, offset + chunkLength);
        int pass = -1;
        while (true) {
            char[] charData = chunk.toCharArray();
            int strLength = charData.length;
            int charIndex = 0;
            boolean checkDone = strLength > 1;
            while (true) {
                if (checkDone) {
                    if (strLength <= charIndex) {
                        String decrypted = (new String(charData)).intern();
                        switch (pass) {
                            case 0:
                                strings[stringIndex++] = decrypted;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    break;
                                }
                                encodedStrings = strings;
                                decodedStrings = new String[29];
                                break unpack;
                            default:
                                strings[stringIndex++] = decrypted;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    continue unpack;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '\u0006';
                                offset = -1;
                                break;
                        }
                        offset++;
                        chunk = packed.substring(offset, offset + chunkLength);
                        pass = 0;
                        break;
                    }
                    checkDone = false;
                    continue;
                }
                int target = charIndex;
                while (true) {
                    char ch = charData[target];
                    char keyChar;
                    switch (charIndex % 7) {
                        case 0:
                            keyChar = '<';
                            break;
                        case 1:
                            keyChar = '\t';
                            break;
                        case 2:
                            keyChar = 'l';
                            break;
                        case 3:
                            keyChar = '|';
                            break;
                        case 4:
                            keyChar = '4';
                            break;
                        case 5:
                            keyChar = 'C';
                            break;
                        default:
                            keyChar = '+';
                            break;
                    }
                    charData[target] = (char)(ch ^ keyChar);
                    charIndex++;
                    if (strLength != 0) {
                        checkDone = true;
                        break;
                    }
                    target = strLength;
                }
            }
        }
    }
}

// Decodes the table entry selected by index with the given seed and caches it
private static String decryptString(int index, int seed) {
    int slot = (index ^ 0xFFFFE94B) & 0xFFFF;
    if (decodedStrings[slot] == null) {
        char[] buf = encodedStrings[slot].toCharArray();

        int key = 0;
        switch (buf[0] & 0xFF) {
            case 0: key = 222; break;
            case 1: key = 192; break;
            case 2: key = 236; break;
            case 3: key = 100; break;
            case 4: key = 48; break;
            case 5: key = 196; break;
            case 6: key = 168; break;
            case 7: key = 148; break;
            case 8: key = 41; break;
            case 9: key = 33; break;
            case 10: key = 194; break;
            case 11: key = 24; break;
            case 12: key = 99; break;
            case 13: key = 178; break;
            case 14: key = 104; break;
            case 15: key = 130; break;
            case 16: key = 163; break;
            case 17: key = 0; break;
            case 18: key = 112; break;
            case 19: key = 237; break;
            case 20: key = 243; break;
            case 21: key = 66; break;
            case 22: key = 79; break;
            case 23: key = 208; break;
            case 24: key = 68; break;
            case 25: key = 156; break;
            case 26: key = 211; break;
            case 27: key = 155; break;
            case 28: key = 251; break;
            case 29: key = 244; break;
            case 30: key = 246; break;
            case 31: key = 42; break;
            case 32: key = 65; break;
            case 33: key = 242; break;
            case 34: key = 35; break;
            case 35: key = 16; break;
            case 36: key = 165; break;
            case 37: key = 145; break;
            case 38: key = 58; break;
            case 39: key = 29; break;
            case 40: key = 134; break;
            case 41: key = 143; break;
            case 42: key = 180; break;
            case 43: key = 195; break;
            case 44: key = 174; break;
            case 45: key = 141; break;
            case 46: key = 220; break;
            case 47: key = 18; break;
            case 48: key = 83; break;
            case 49: key = 189; break;
            case 50: key = 175; break;
            case 51: key = 21; break;
            case 52: key = 217; break;
            case 53: key = 1; break;
            case 54: key = 191; break;
            case 55: key = 80; break;
            case 56: key = 3; break;
            case 57: key = 107; break;
            case 58: key = 34; break;
            case 59: key = 127; break;
            case 60: key = 114; break;
            case 61: key = 94; break;
            case 62: key = 110; break;
            case 63: key = 120; break;
            case 64: key = 170; break;
            case 65: key = 186; break;
            case 66: key = 153; break;
            case 67: key = 75; break;
            case 68: key = 47; break;
            case 69: key = 200; break;
            case 70: key = 67; break;
            case 71: key = 22; break;
            case 72: key = 101; break;
            case 73: key = 135; break;
            case 74: key = 51; break;
            case 75: key = 30; break;
            case 76: key = 142; break;
            case 77: key = 187; break;
            case 78: key = 198; break;
            case 79: key = 240; break;
            case 80: key = 150; break;
            case 81: key = 23; break;
            case 82: key = 137; break;
            case 83: key = 124; break;
            case 84: key = 54; break;
            case 85: key = 49; break;
            case 86: key = 93; break;
            case 87: key = 87; break;
            case 88: key = 119; break;
            case 89: key = 57; break;
            case 90: key = 159; break;
            case 91: key = 193; break;
            case 92: key = 5; break;
            case 93: key = 10; break;
            case 94: key = 232; break;
            case 95: key = 82; break;
            case 96: key = 167; break;
            case 97: key = 218; break;
            case 98: key = 248; break;
            case 99: key = 201; break;
            case 100: key = 188; break;
            case 101: key = 39; break;
            case 102: key = 60; break;
            case 103: key = 203; break;
            case 104: key = 13; break;
            case 105: key = 78; break;
            case 106: key = 55; break;
            case 107: key = 116; break;
            case 108: key = 90; break;
            case 109: key = 85; break;
            case 110: key = 226; break;
            case 111: key = 205; break;
            case 112: key = 102; break;
            case 113: key = 239; break;
            case 114: key = 115; break;
            case 115: key = 72; break;
            case 116: key = 14; break;
            case 117: key = 223; break;
            case 118: key = 73; break;
            case 119: key = 64; break;
            case 120: key = 139; break;
            case 121: key = 63; break;
            case 122: key = 31; break;
            case 123: key = 250; break;
            case 124: key = 26; break;
            case 125: key = 219; break;
            case 126: key = 45; break;
            case 127: key = 146; break;
            case 128: key = 32; break;
            case 129: key = 109; break;
            case 130: key = 122; break;
            case 131: key = 253; break;
            case 132: key = 138; break;
            case 133: key = 2; break;
            case 134: key = 70; break;
            case 135: key = 20; break;
            case 136: key = 213; break;
            case 137: key = 71; break;
            case 138: key = 202; break;
            case 139: key = 36; break;
            case 140: key = 164; break;
            case 141: key = 249; break;
            case 142: key = 166; break;
            case 143: key = 225; break;
            case 144: key = 50; break;
            case 145: key = 76; break;
            case 146: key = 241; break;
            case 147: key = 108; break;
            case 148: key = 229; break;
            case 149: key = 231; break;
            case 150: key = 27; break;
            case 151: key = 131; break;
            case 152: key = 6; break;
            case 153: key = 210; break;
            case 154: key = 126; break;
            case 155: key = 61; break;
            case 156: key = 199; break;
            case 157: key = 255; break;
            case 158: key = 151; break;
            case 159: key = 154; break;
            case 160: key = 59; break;
            case 161: key = 56; break;
            case 162: key = 9; break;
            case 163: key = 160; break;
            case 164: key = 221; break;
            case 165: key = 190; break;
            case 166: key = 11; break;
            case 167: key = 113; break;
            case 168: key = 152; break;
            case 169: key = 125; break;
            case 170: key = 37; break;
            case 171: key = 245; break;
            case 172: key = 118; break;
            case 173: key = 233; break;
            case 174: key = 254; break;
            case 175: key = 158; break;
            case 176: key = 162; break;
            case 177: key = 157; break;
            case 178: key = 176; break;
            case 179: key = 28; break;
            case 180: key = 128; break;
            case 181: key = 89; break;
            case 182: key = 140; break;
            case 183: key = 197; break;
            case 184: key = 209; break;
            case 185: key = 144; break;
            case 186: key = 216; break;
            case 187: key = 4; break;
            case 188: key = 44; break;
            case 189: key = 77; break;
            case 190: key = 247; break;
            case 191: key = 88; break;
            case 192: key = 133; break;
            case 193: key = 12; break;
            case 194: key = 230; break;
            case 195: key = 121; break;
            case 196: key = 105; break;
            case 197: key = 179; break;
            case 198: key = 228; break;
            case 199: key = 98; break;
            case 200: key = 185; break;
            case 201: key = 111; break;
            case 202: key = 25; break;
            case 203: key = 173; break;
            case 204: key = 19; break;
            case 205: key = 106; break;
            case 206: key = 177; break;
            case 207: key = 69; break;
            case 208: key = 212; break;
            case 209: key = 215; break;
            case 210: key = 52; break;
            case 211: key = 62; break;
            case 212: key = 206; break;
            case 213: key = 238; break;
            case 214: key = 95; break;
            case 215: key = 17; break;
            case 216: key = 53; break;
            case 217: key = 172; break;
            case 218: key = 84; break;
            case 219: key = 182; break;
            case 220: key = 81; break;
            case 221: key = 183; break;
            case 222: key = 15; break;
            case 223: key = 43; break;
            case 224: key = 97; break;
            case 225: key = 132; break;
            case 226: key = 169; break;
            case 227: key = 46; break;
            case 228: key = 129; break;
            case 229: key = 207; break;
            case 230: key = 123; break;
            case 231: key = 74; break;
            case 232: key = 7; break;
            case 233: key = 40; break;
            case 234: key = 147; break;
            case 235: key = 136; break;
            case 236: key = 181; break;
            case 237: key = 224; break;
            case 238: key = 214; break;
            case 239: key = 92; break;
            case 240: key = 161; break;
            case 241: key = 234; break;
            case 242: key = 204; break;
            case 243: key = 8; break;
            case 244: key = 184; break;
            case 245: key = 103; break;
            case 246: key = 96; break;
            case 247: key = 91; break;
            case 248: key = 149; break;
            case 249: key = 86; break;
            case 250: key = 235; break;
            case 251: key = 171; break;
            case 252: key = 227; break;
            case 253: key = 252; break;
            case 254: key = 38; break;
            default: key = 117; break;
        }
        int evenKey = (seed & 0xFF) - key;
        if (evenKey < 0) evenKey += 256;
        int oddKey = ((seed & 0xFFFF) >>> 8) - key;
        if (oddKey < 0) oddKey += 256;

        for (int i = 0; i < buf.length; i++) {
            if (i % 2 == 0) {
                buf[i] ^= evenKey;
                evenKey = ((evenKey >>> 3 | evenKey << 5) ^ buf[i]) & 0xFF;
            } else {
                buf[i] ^= oddKey;
                oddKey = ((oddKey >>> 3 | oddKey << 5) ^ buf[i]) & 0xFF;
            }
        }

        decodedStrings[slot] = new String(buf).intern();
    }

    return decodedStrings[slot];
}
}
