// Stand-in for the game's player (class_746); the game provides the real one.
package net.minecraft;

public class class_746 {
    private final String name;

    public class_746(String name) { this.name = name; }

    public class_2561 method_5477() { return () -> name; }
}
