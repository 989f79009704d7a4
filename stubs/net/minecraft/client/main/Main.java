// Stand-in for the game's start with the Fabric loader; the game and the loader provide the real one.
// Starts the mod named in fabric.mod.json, then joins a world: --username NAME names the player,
// each further argument is a line of the sidebar.
package net.minecraft.client.main;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

public class Main {
    public static void main(String[] args) throws Exception {
        String json;
        try (InputStream in = Main.class.getResourceAsStream("/fabric.mod.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Only the first class under "client" is run, whereas the Fabric loader runs every client
        // entrypoint listed.
        Matcher m = Pattern.compile("\"client\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
        if (!m.find()) throw new IllegalStateException("fabric.mod.json: no client entrypoint");
        Object mod = Class.forName(m.group(1)).getDeclaredConstructor().newInstance();
        ((ClientModInitializer) mod).onInitializeClient();

        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638();
        class_269 scoreboard = client.field_1687.method_8428();
        class_266 sidebar = new class_266();
        String name = "Player";
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--username") && i + 1 < args.length) name = args[++i];
            else { scoreboard.setDisplay(1, sidebar); scoreboard.addEntry(sidebar, args[i]); }
        }
        client.field_1724 = new class_746(name);
    }
}
