// Stand-in for a server's inventory together with the view of it that a player has open.
package com.example.standin;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory, InventoryView {
    private final String title;
    private final ItemStack[] items;

    public StandInInventory(String title, int size) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }
}
