// Stand-in for the economy plug-in behind Vault: a balance per player name.
package com.example.standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.OfflinePlayer;

/**
 * Keeps balances keyed by lowercased player name, zero when unset; withdrawPlayer never refuses,
 * so a balance can drop below zero.
 */
public class StandInEconomy implements Economy {
    private final Map<String, Double> balances = new HashMap<>();

    public double getBalance(String name) {
        return balances.getOrDefault(name.toLowerCase(), 0.0);
    }

    public void setBalance(String name, double amount) {
        balances.put(name.toLowerCase(), amount);
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player.getName()) >= amount;
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        setBalance(player.getName(), getBalance(player.getName()) - amount);
        return new EconomyResponse(amount, getBalance(player.getName()));
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        setBalance(player.getName(), getBalance(player.getName()) + amount);
        return new EconomyResponse(amount, getBalance(player.getName()));
    }
}
