// Stand-in for the game's scoreboard objective (class_266); the game provides the real one.
package net.minecraft;

public class class_266 {
}
