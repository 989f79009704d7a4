// Stand-in for the game's scoreboard (class_269); the game provides the real one.
// setDisplay and addEntry are the host stand-in's own way to put lines on the sidebar.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    private final Map<Integer, class_266> shown = new HashMap<>();
    private final Map<class_266, List<class_267>> entries = new HashMap<>();

    public class_266 method_1189(int slot) { return shown.get(slot); }

    /**
     * Returns entries in insertion order, unlike the game's scoreboard, which sorts them by score.
     */
    public Collection<class_267> method_1184(class_266 objective) {
        return entries.getOrDefault(objective, List.of());
    }

    public void setDisplay(int slot, class_266 objective) { shown.put(slot, objective); }

    public void addEntry(class_266 objective, String name) {
        entries.computeIfAbsent(objective, o -> new ArrayList<>()).add(new class_267(name));
    }
}
