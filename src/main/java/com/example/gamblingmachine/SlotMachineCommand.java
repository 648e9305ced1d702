/*
 * Handles the slot command by checking who plays and what they bet, taking the stake through the
 * economy and starting a SlotMachine round. A player plays for themselves, while the console must
 * name an online player first; its arguments are then shifted so both paths read the bet from
 * args[0]. The bet must parse to a finite number within the configured minimum and maximum and be
 * covered by the player's balance, and each failure sends a message and stops. Players get
 * localized messages plus the reward table, and the console gets fixed English text.
 */
package com.example.gamblingmachine;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SlotMachineCommand implements CommandExecutor {

    private final LanguageManager langManager = LanguageManager.getInstance();

    /**
     * Always returns true, so the server never prints the command's registered usage; every error
     * is reported here instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player;
        if (sender instanceof Player) {
            player = (Player) sender;
            // No arguments, or help, shows the reward table instead of playing.
            if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
                showMultipliers(player);
                return true;
            }
        } else {
            // For console, we need at least a player name and bet amount
            if (args.length < 2) {
                sender.sendMessage("§cUsage: /slots <player> <amount>");
                return true;
            }
            // Get the player by name
            player = Bukkit.getPlayer(args[0]);
            if (player == null || !player.isOnline()) {
                sender.sendMessage("§cPlayer not found or not online!");
                return true;
            }
            // Shift arguments so args[0] becomes the bet amount
            String[] newArgs = new String[args.length - 1];
            System.arraycopy(args, 1, newArgs, 0, args.length - 1);
            args = newArgs;
        }

        FileConfiguration config = GamblingMachinePlugin.getInstance().getConfig();

        try {
            double betAmount = Double.parseDouble(args[0]);
            // Double.parseDouble accepts NaN and infinity, so they are routed to the same
            // invalid-bet handler. This also keeps NaN out of the range checks, where every
            // comparison would be false.
            if (!Double.isFinite(betAmount)) {
                throw new NumberFormatException(args[0]);
            }

            // Both bounds are inclusive: a bet equal to either limit is accepted.
            double minBet = config.getDouble("minimum-bet", 100.0);
            double maxBet = config.getDouble("maximum-bet", 10000.0);

            if (betAmount < minBet) {
                Map<String, String> replacements = new HashMap<>();
                replacements.put("amount", String.format("%.0f", minBet));
                if (sender instanceof Player) {
                    sender.sendMessage("§c" + langManager.getMessage("slots.bet_too_low", player, replacements));
                    showMultipliers(player);
                } else {
                    sender.sendMessage("§cMinimum bet is $" + String.format("%.0f", minBet));
                }
                return true;
            }

            if (betAmount > maxBet) {
                Map<String, String> replacements = new HashMap<>();
                replacements.put("amount", String.format("%.0f", maxBet));
                if (sender instanceof Player) {
                    sender.sendMessage("§c" + langManager.getMessage("slots.bet_too_high", player, replacements));
                    showMultipliers(player);
                } else {
                    sender.sendMessage("§cMaximum bet is $" + String.format("%.0f", maxBet));
                }
                return true;
            }

            // The balance is checked and the bet withdrawn before the round starts; a win later
            // deposits the full winnings through SlotMachine.
            if (!GamblingMachinePlugin.getEconomy().has(player, betAmount)) {
                Map<String, String> replacements = new HashMap<>();
                replacements.put("amount", String.format("%.0f", betAmount));
                sender.sendMessage("§c" + langManager.getMessage("general.not_enough_money", player, replacements));
                return true;
            }

            GamblingMachinePlugin.getEconomy().withdrawPlayer(player, betAmount);

            // Each command builds a new machine, so its isSpinning flag guards only that one
            // instance.
            new SlotMachine(player, betAmount).spin();

        } catch (NumberFormatException e) {
            if (sender instanceof Player) {
                sender.sendMessage("§c" + langManager.getMessage("general.invalid_bet", player));
                showMultipliers(player);
            } else {
                sender.sendMessage("§cInvalid bet amount!");
            }
        }

        return true;
    }

    /**
     * Sends nothing at all when the multipliers section is absent, even after an error message
     * that ends with this call.
     */
    private void showMultipliers(Player player) {
        FileConfiguration config = GamblingMachinePlugin.getInstance().getConfig();
        ConfigurationSection multipliers = config.getConfigurationSection("multipliers");

        if (multipliers == null) {
            return;
        }

        player.sendMessage("");
        player.sendMessage("§6§l" + langManager.getMessage("help.slot_rewards", player));
        player.sendMessage("§7" + langManager.getMessage("help.match_symbols", player));
        player.sendMessage("");

        double value;

        // Same keys and defaults as SlotMachine.loadMultipliers, so while the section exists the
        // listed values match what a win pays.
        value = multipliers.getDouble("diamond", 100.0);
        player.sendMessage("§b◆ §f" + langManager.getMessage("symbols.diamond", player) + ": §b" + formatMultiplier(value));

        value = multipliers.getDouble("gold", 50.0);
        player.sendMessage("§6◆ §f" + langManager.getMessage("symbols.gold", player) + ": §6" + formatMultiplier(value));

        value = multipliers.getDouble("emerald", 25.0);
        player.sendMessage("§a◆ §f" + langManager.getMessage("symbols.emerald", player) + ": §a" + formatMultiplier(value));

        value = multipliers.getDouble("iron", 10.0);
        player.sendMessage("§7◆ §f" + langManager.getMessage("symbols.iron", player) + ": §7" + formatMultiplier(value));

        value = multipliers.getDouble("copper", 5.0);
        player.sendMessage("§6◆ §f" + langManager.getMessage("symbols.copper", player) + ": §6" + formatMultiplier(value));

        value = multipliers.getDouble("coal", 3.0);
        player.sendMessage("§8◆ §f" + langManager.getMessage("symbols.coal", player) + ": §8" + formatMultiplier(value));

        value = multipliers.getDouble("redstone", 2.0);
        player.sendMessage("§c◆ §f" + langManager.getMessage("symbols.redstone", player) + ": §c" + formatMultiplier(value));

        player.sendMessage("");
        player.sendMessage("§7" + langManager.getMessage("help.usage", player));

        double minBet = config.getDouble("minimum-bet", 100.0);
        double maxBet = config.getDouble("maximum-bet", 10000.0);

        // The range is shown in compact form: the defaults of 100 and 10000 appear as 100 and
        // 10.0K.
        Map<String, String> replacements = new HashMap<>();
        replacements.put("min", formatNumber(minBet));
        replacements.put("max", formatNumber(maxBet));

        player.sendMessage("§7" + langManager.getMessage("help.bet_range", player, replacements));

        player.sendMessage("");
    }

    /**
     * Plain double-to-string concatenation, so 100 shows as 100.0x and 2.5 as 2.5x.
     */
    private String formatMultiplier(double value) {
        return value + "x";
    }

    /**
     * Same scaling as SlotMachine.formatNumber; for example, 10000 gives 10.0K and 250 gives 250.
     */
    private String formatNumber(double amount) {
        if (amount >= 1000000) {
            return String.format("%.1fM", amount / 1000000);
        } else if (amount >= 1000) {
            return String.format("%.1fK", amount / 1000);
        } else {
            return String.format("%.0f", amount);
        }
    }
}
