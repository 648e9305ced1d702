// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
    DIAMOND, GOLD_INGOT, EMERALD, IRON_INGOT, COPPER_INGOT, COAL, REDSTONE,
    YELLOW_STAINED_GLASS_PANE, ORANGE_STAINED_GLASS_PANE
}
