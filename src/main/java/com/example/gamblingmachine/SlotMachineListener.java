package com.example.gamblingmachine;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Keeps the slot machine menu's items in place: no click in it takes or moves an item.
 */
public class SlotMachineListener implements Listener {
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getView().getTitle().contains(SlotMachine.INVENTORY_TITLE)) {
            event.setCancelled(true);
        }
    }
}
