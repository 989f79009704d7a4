/*
 * Finds the player's money on the scoreboard sidebar by taking the first entry whose text,
 * stripped of colour codes, contains a dollar sign.
 */
package com.taltetia.economy;

import net.minecraft.class_266;
import net.minecraft.class_267;
import net.minecraft.class_269;
import net.minecraft.class_310;

public class BalanceReader {
    // The balance as the server shows it on the sidebar, e.g. "§6Portfel: §e1500$" gives "1500$".
    public static String readBalance(class_310 client) {
        if (client.field_1687 == null) return "---";
        class_269 scoreboard = client.field_1687.method_8428();
        class_266 sidebar = scoreboard.method_1189(1);
        if (sidebar == null) return "---";
        for (class_267 entry : scoreboard.method_1184(sidebar)) {
            String line = entry.method_1129().replaceAll("§.", "");
            // With no colon, lastIndexOf gives -1, so the whole stripped line is returned.
            if (line.contains("$")) return line.substring(line.lastIndexOf(':') + 1).trim();
        }
        return "---";
    }
}
