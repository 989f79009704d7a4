/*
 * Holds the mod's settings as static fields, with the defaults written here; on client start it
 * records the instance, loads the saved settings over those defaults, and then starts the web
 * panel.
 */
package com.taltetia;

import com.taltetia.config.ConfigLoader;
import com.taltetia.web.WebPanelServer;
import net.fabricmc.api.ClientModInitializer;

public class TalteTiaMod implements ClientModInitializer {
    public static TalteTiaMod INSTANCE;
    public static int speedLevel = 1;
    public static int burstSize = 1;
    public static int afkIntervalMinutes = 5;
    public static int delayScan = 100;
    public static int delayConfirm = 100;
    public static int delayClick = 50;
    public static int maxClickAttempts = 3;
    public static int sortClickDelay = 100;
    public static int refreshDelay = 500;
    public static String discordWebhook = "";
    /**
     * volatile, so a change made on one thread is seen by others without locking.
     */
    private volatile boolean running = false;

    @Override
    public void onInitializeClient() {
        INSTANCE = this;
        ConfigLoader.load();
        WebPanelServer.start();
    }

    public boolean isRunning() { return running; }

    public void setRunning(boolean running) { this.running = running; }
}
