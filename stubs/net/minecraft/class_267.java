// Stand-in for the game's scoreboard entry (class_267); the game provides the real one.
package net.minecraft;

/**
 * Keeps only a name; the game's entry also carries a score.
 */
public class class_267 {
    private final String name;

    public class_267(String name) { this.name = name; }

    public String method_1129() { return name; }
}
