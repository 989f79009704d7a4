// Stand-in for the game's util class (class_156); the game provides the real one.
// Opening the system browser is stood in for by printing the address.
package net.minecraft;

public class class_156 {
    public static class_158 method_668() { return class_158.SYSTEM; }

    public enum class_158 {
        SYSTEM;

        public void method_670(String url) { System.out.println("[Browser] " + url); }
    }
}
