// Stand-in for the game's client world (class_638); the game provides the real one.
package net.minecraft;

public class class_638 {
    private final class_269 scoreboard = new class_269();

    public class_269 method_8428() { return scoreboard; }
}
