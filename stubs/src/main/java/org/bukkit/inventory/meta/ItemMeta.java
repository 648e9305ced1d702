// Stand-in for the Bukkit API.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.inventory.ItemFlag;

/**
 * Declares only four of Bukkit's ItemMeta methods.
 */
public interface ItemMeta {
    void setDisplayName(String name);

    void setLore(List<String> lore);

    void setUnbreakable(boolean unbreakable);

    void addItemFlags(ItemFlag... itemFlags);
}
