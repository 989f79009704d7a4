/*
 * Saves the mod's static settings to a properties file and restores them into the same fields.
 * save writes every field as text. load overwrites each field from the file but keeps the current
 * value for any key that is missing or is not a whole number, so it changes only what the file
 * validly sets.
 */
package com.taltetia.config;

import com.taltetia.TalteTiaMod;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ConfigLoader {
    /**
     * Relative path, so the file lives under config/ in the working directory.
     */
    private static final File FILE = new File("config", "taltetia.properties");

    public static void save() {
        Properties p = new Properties();
        p.setProperty("speedLevel", String.valueOf(TalteTiaMod.speedLevel));
        p.setProperty("burstSize", String.valueOf(TalteTiaMod.burstSize));
        p.setProperty("afkIntervalMinutes", String.valueOf(TalteTiaMod.afkIntervalMinutes));
        p.setProperty("delayScan", String.valueOf(TalteTiaMod.delayScan));
        p.setProperty("delayConfirm", String.valueOf(TalteTiaMod.delayConfirm));
        p.setProperty("delayClick", String.valueOf(TalteTiaMod.delayClick));
        p.setProperty("maxClickAttempts", String.valueOf(TalteTiaMod.maxClickAttempts));
        p.setProperty("sortClickDelay", String.valueOf(TalteTiaMod.sortClickDelay));
        p.setProperty("refreshDelay", String.valueOf(TalteTiaMod.refreshDelay));
        p.setProperty("discordWebhook", TalteTiaMod.discordWebhook);
        // Creates config/ first so the writer can open the file on a fresh start; a failure there
        // shows up as the IOException below.
        FILE.getParentFile().mkdirs();
        try (Writer w = new FileWriter(FILE, StandardCharsets.UTF_8)) { p.store(w, "TalteTia"); }
        catch (IOException e) { System.out.println("[Config] Błąd zapisu: " + e.getMessage()); }
    }

    public static void load() {
        // No file leaves every field as it is; nothing is created here.
        if (!FILE.exists()) return;
        Properties p = new Properties();
        // On a read error it returns before assigning anything, so no field is half loaded.
        try (Reader r = new FileReader(FILE, StandardCharsets.UTF_8)) { p.load(r); }
        catch (IOException e) { System.out.println("[Config] Błąd odczytu: " + e.getMessage()); return; }
        TalteTiaMod.speedLevel = num(p, "speedLevel", TalteTiaMod.speedLevel);
        TalteTiaMod.burstSize = num(p, "burstSize", TalteTiaMod.burstSize);
        TalteTiaMod.afkIntervalMinutes = num(p, "afkIntervalMinutes", TalteTiaMod.afkIntervalMinutes);
        TalteTiaMod.delayScan = num(p, "delayScan", TalteTiaMod.delayScan);
        TalteTiaMod.delayConfirm = num(p, "delayConfirm", TalteTiaMod.delayConfirm);
        TalteTiaMod.delayClick = num(p, "delayClick", TalteTiaMod.delayClick);
        TalteTiaMod.maxClickAttempts = num(p, "maxClickAttempts", TalteTiaMod.maxClickAttempts);
        TalteTiaMod.sortClickDelay = num(p, "sortClickDelay", TalteTiaMod.sortClickDelay);
        TalteTiaMod.refreshDelay = num(p, "refreshDelay", TalteTiaMod.refreshDelay);
        TalteTiaMod.discordWebhook = p.getProperty("discordWebhook", TalteTiaMod.discordWebhook);
    }

    /**
     * A missing key becomes "" and fails to parse, as do "abc" and values outside int range, so
     * all of them give def; " 7 " gives 7 after trim, and zero or negative numbers pass unchecked.
     */
    private static int num(Properties p, String key, int def) {
        try { return Integer.parseInt(p.getProperty(key, "").trim()); } catch (NumberFormatException e) { return def; }
    }
}
