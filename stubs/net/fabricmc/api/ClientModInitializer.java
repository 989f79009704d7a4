// Stand-in for the Fabric loader's client entrypoint interface; the loader provides the real one.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
