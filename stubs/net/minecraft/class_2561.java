// Stand-in for the game's text (class_2561); the game provides the real one.
package net.minecraft;

public interface class_2561 {
    String getString();
}
