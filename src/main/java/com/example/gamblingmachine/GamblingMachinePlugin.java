/*
 * Starts the slot machine plug-in: it saves the default config, then takes the economy registered
 * with Vault, or disables itself when there is none. It then loads the language files and
 * registers the menu click listener and the /slots executor. Both getters read static fields that
 * hold null until onEnable sets them, and the economy stays null after the early return.
 */
package com.example.gamblingmachine;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class GamblingMachinePlugin extends JavaPlugin {
    private static GamblingMachinePlugin instance;
    private static Economy economy;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        RegisteredServiceProvider<Economy> provider =
                getServer().getServicesManager().getRegistration(Economy.class);
        // Without an economy no bets can be taken.
        if (provider == null) {
            getLogger().severe("No Vault economy provider found; disabling.");
            getServer().getPluginManager().disablePlugin(this);
            // Returning here leaves the click listener and the /slots executor unregistered.
            return;
        }
        economy = provider.getProvider();

        // Loaded before the executor is made, since it takes the LanguageManager instance when created.
        LanguageManager.getInstance().loadLanguages(this);
        getServer().getPluginManager().registerEvents(new SlotMachineListener(), this);
        getCommand("slots").setExecutor(new SlotMachineCommand());
    }

    public static GamblingMachinePlugin getInstance() {
        return instance;
    }

    public static Economy getEconomy() {
        return economy;
    }
}
