// Stand-in for the game client (class_310); the game provides the real one.
package net.minecraft;

public class class_310 {
    private static final class_310 CLIENT = new class_310();
    public volatile class_746 field_1724;
    public volatile class_638 field_1687;

    public static class_310 method_1551() { return CLIENT; }
}
