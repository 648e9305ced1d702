/*
 * Runs one three-reel slot round for one player inside a 27-slot chest view, after the command has
 * already withdrawn the bet. The constructor reads payout multipliers and reel weights from the
 * plugin config and builds the bordered view. spin() then opens the view and starts a repeating
 * task. Every 2 ticks that task redraws the reels with weighted random symbols and locks them left
 * to right onto results drawn before the animation begins, then calls showFinalResults. Three
 * equal symbols pay the bet times that symbol's multiplier through the economy; any other result
 * only reports the loss, and the isSpinning flag keeps a second round from starting while one
 * runs.
 */
package com.example.gamblingmachine;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class SlotMachine {
    /**
     * Reel symbols in the order the weighted draw walks them; index 0 also serves as the
     * placeholder before the reels start, and the last entry is the draw's fallback.
     */
    private static final Material[] SLOT_ITEMS = {
            Material.DIAMOND,
            Material.GOLD_INGOT,
            Material.EMERALD,
            Material.IRON_INGOT,
            Material.COPPER_INGOT,
            Material.COAL,
            Material.REDSTONE
    };

    /**
     * Filled from the multipliers config section and left empty when that section is absent, in
     * which case handleWin pays 2.0 times the bet for any triple.
     */
    private final Map<Material, Double> multiplierMap = new HashMap<>();
    /**
     * Relative odds per symbol, filled from the weights section; when that section is absent every
     * symbol counts 1.0, so each of the seven is equally likely.
     */
    private final Map<Material, Double> weightMap = new HashMap<>();

    /**
     * Inventory indexes of the three reels on the middle row of the 27-slot view; result i of
     * finalResults is shown at SLOTS[i].
     */
    private static final int[] SLOTS = {11, 13, 15};
    private final Player player;
    private final double betAmount;
    private final Inventory inventory;
    /**
     * Animation step counter that drives reel locking, the late slowdown and the sound pitch.
     */
    private int spins = 0;
    /**
     * The three results, drawn once at the start of the animation; the reels only display them,
     * and checkWin and handleWin read them.
     */
    private final List<Material> finalResults = new ArrayList<>();
    /**
     * True from spin() until showFinalResults has settled the round; it blocks a second start and
     * tells the task whether a result is still owed.
     */
    private boolean isSpinning = false;
    private final Random random = new SecureRandom();
    private final FileConfiguration config;
    private final String prefix;
    private final float soundVolume;
    private final float spinPitchIncrement;

    public static final String INVENTORY_TITLE = "✦ Slot Machine ✦";
    private final LanguageManager langManager = LanguageManager.getInstance();

    /**
     * Config values are read into fields before the view is built, since the inventory title uses
     * prefix and the border lore uses betAmount.
     */
    public SlotMachine(Player player, double betAmount) {
        this.player = player;
        this.betAmount = betAmount;
        this.config = GamblingMachinePlugin.getInstance().getConfig();
        this.prefix = config.getString("messages.prefix", "§6§l[Slots]");
        this.soundVolume = (float) config.getDouble("sounds.volume", 1.0);
        this.spinPitchIncrement = (float) config.getDouble("sounds.spin-pitch-increment", 0.05);

        loadMultipliers();
        loadWeights();

        // This title must equal the string the animation and close tasks compare against, or they
        // treat the player as having left the view.
        this.inventory = Bukkit.createInventory(null, 27, prefix + " §r§l" + INVENTORY_TITLE);
        setupInventory();
    }

    /**
     * Each key falls back to its own default when missing, but all seven are skipped when the
     * whole section is missing.
     */
    private void loadMultipliers() {
        ConfigurationSection multiplierSection = config.getConfigurationSection("multipliers");
        if (multiplierSection != null) {
            multiplierMap.put(Material.DIAMOND, multiplierSection.getDouble("diamond", 100.0));
            multiplierMap.put(Material.GOLD_INGOT, multiplierSection.getDouble("gold", 50.0));
            multiplierMap.put(Material.EMERALD, multiplierSection.getDouble("emerald", 25.0));
            multiplierMap.put(Material.IRON_INGOT, multiplierSection.getDouble("iron", 10.0));
            multiplierMap.put(Material.COPPER_INGOT, multiplierSection.getDouble("copper", 5.0));
            multiplierMap.put(Material.COAL, multiplierSection.getDouble("coal", 3.0));
            multiplierMap.put(Material.REDSTONE, multiplierSection.getDouble("redstone", 2.0));
        }
    }

    /**
     * The defaults sum to 100, so with no overrides each weight reads as a per-reel percentage,
     * e.g. diamond 1 in 100.
     */
    private void loadWeights() {
        ConfigurationSection weightSection = config.getConfigurationSection("weights");
        if (weightSection != null) {
            weightMap.put(Material.DIAMOND, weightSection.getDouble("diamond", 1.0));  // Rare
            weightMap.put(Material.GOLD_INGOT, weightSection.getDouble("gold", 3.0));
            weightMap.put(Material.EMERALD, weightSection.getDouble("emerald", 5.0));
            weightMap.put(Material.IRON_INGOT, weightSection.getDouble("iron", 10.0));
            weightMap.put(Material.COPPER_INGOT, weightSection.getDouble("copper", 15.0));
            weightMap.put(Material.COAL, weightSection.getDouble("coal", 30.0));  // Common
            weightMap.put(Material.REDSTONE, weightSection.getDouble("redstone", 36.0));  // Most common
        }
    }

    /**
     * Every index not holding a reel gets a pane, yellow or orange by index parity, each carrying
     * the bet amount in its lore.
     */
    private void setupInventory() {
        Material[] borderPattern = {
                Material.YELLOW_STAINED_GLASS_PANE,
                Material.ORANGE_STAINED_GLASS_PANE
        };

        for (int i = 0; i < inventory.getSize(); i++) {
            if (!isSlotPosition(i)) {
                inventory.setItem(i, createItem(borderPattern[i % 2], "§6§l✦",
                        Arrays.asList("§7Bet Amount: §6" + betAmount + " coins")));
            }
        }

        // Fill slot positions with a placeholder item until the reels start
        for (int slot : SLOTS) {
            inventory.setItem(slot, createItem(SLOT_ITEMS[0], "§6§lSpinning...", null));
        }
    }

    private boolean isSlotPosition(int pos) {
        return Arrays.stream(SLOTS).anyMatch(slot -> slot == pos);
    }

    /**
     * Sets the name and, if given, the lore; when the material yields no meta the plain item is
     * returned.
     */
    private ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            if (lore != null) meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Ignored while a round is running; the view is opened before the task starts so the task's
     * first title check finds it open.
     */
    public void spin() {
        if (isSpinning) return;

        isSpinning = true;
        player.openInventory(inventory);
        startSpinningAnimation();
    }

    /**
     * Walks a running sum of weights until it reaches a uniform draw in [0, total). With the
     * default weights (total 100), a draw of 3.5 passes diamond (sum 1) and stops at gold (sum 4).
     * Any missing weight counts as 1.0.
     */
    private Material getWeightedRandomItem() {
        double totalWeight = Arrays.stream(SLOT_ITEMS).mapToDouble(item -> weightMap.getOrDefault(item, 1.0)).sum();
        double draw = random.nextDouble() * totalWeight;
        double weightSum = 0.0;

        for (Material item : SLOT_ITEMS) {
            weightSum += weightMap.getOrDefault(item, 1.0);
            if (draw <= weightSum) {
                return item;
            }
        }

        // Reached only if floating-point rounding leaves the draw above the final sum; the last
        // symbol is returned.
        return SLOT_ITEMS[SLOT_ITEMS.length - 1];
    }

    /**
     * Results are fixed before the first frame, so the random symbols shown while spinning have no
     * bearing on the outcome.
     */
    private void startSpinningAnimation() {
        // Pre-calculate final results with weights
        finalResults.clear();
        spins = 0;

        for (int i = 0; i < SLOTS.length; i++) {
            finalResults.add(getWeightedRandomItem());
        }

        // Start animation
        new BukkitRunnable() {
            // Task-local state: whether the final frame has been drawn, how many executed runs
            // have passed since then, and the toggle that halves the frame rate late in the spin.
            private boolean allSlotsStoppedSpinning = false;
            private int delayAfterStoppingSpins = 0;
            private boolean skipRun = false;

            @Override
            public void run() {
                String expectedTitle = prefix + " §r§l" + INVENTORY_TITLE;

                // The task stops as soon as the player is no longer viewing this title, for
                // example after closing the view. If the round is still open it is settled at
                // once, so closing early still pays out or reports the loss.
                if (!isSpinning || !player.getOpenInventory().getTitle().equals(expectedTitle)) {
                    cancel();
                    if (isSpinning) showFinalResults();
                    return;
                }

                // Past spin 35 every other run is skipped, so the reels step every 4 ticks, not 2.
                if (spins > 35 && (skipRun = !skipRun)) return;

                // From step 45 the counter stops rising and every executed run redraws all three
                // final symbols. The first such run marks the stop; after two more executed runs,
                // 8 ticks given the skipping, the task ends and the result is shown.
                if (spins >= 45) {
                    updateAllSlotsToFinal();

                    if (!allSlotsStoppedSpinning) {
                        allSlotsStoppedSpinning = true;
                        delayAfterStoppingSpins = 0;
                    } else {
                        delayAfterStoppingSpins++;
                        if (delayAfterStoppingSpins >= 2) {
                            cancel();
                            showFinalResults();
                        }
                    }
                    return;
                }

                // Draw, then sound, then advance; the sound's pitch uses the step count before it
                // is incremented.
                updateSlots();
                playSpinSound();
                spins++;
            }
        }.runTaskTimer(GamblingMachinePlugin.getInstance(), 0L, 2L);
    }

    /**
     * Reel 0 shows its final symbol from step 35 and reel 1 from step 40, and reel 2 shows its
     * result once all are set final at step 45. Any unlocked reel gets a fresh weighted draw each
     * frame, so spinning faces follow the same odds as the result.
     */
    private void updateSlots() {
        for (int i = 0; i < SLOTS.length; i++) {
            ItemStack item;
            // Reels lock onto their final result one after another
            if ((spins >= 35 && i == 0) || (spins >= 40 && i == 1) || (spins >= 45 && i == 2)) {
                Material finalMaterial = finalResults.get(i);
                item = createLockedItem(finalMaterial,
                        "§6§l" + getSymbolName(finalMaterial));
            } else {
                Material randomMaterial = getWeightedRandomItem();
                item = createLockedItem(randomMaterial, "§6§lSpinning...");
            }
            inventory.setItem(SLOTS[i], item);
        }
    }

    /**
     * Called on each executed run from step 45 onward to show all three results.
     */
    private void updateAllSlotsToFinal() {
        for (int i = 0; i < SLOTS.length; i++) {
            Material finalMaterial = finalResults.get(i);
            ItemStack item = createLockedItem(finalMaterial,
                    "§6§l" + getSymbolName(finalMaterial));
            inventory.setItem(SLOTS[i], item);
        }
    }

    /**
     * Unlike createItem, sets no lore and marks the item unbreakable with that flag hidden from
     * its tooltip.
     */
    private ItemStack createLockedItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setUnbreakable(true);
            meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
            item.setItemMeta(meta);
        }
        return item;
    }

    private void playSpinSound() {
        // Pitch rises by sounds.spin-pitch-increment (0.05 by default) per spin from 0.5 and caps at
        // 2.0. For example, spin 10 plays at 1.0 with the default.
        float pitch = Math.min(2.0f, 0.5f + (spins * spinPitchIncrement));
        // The enabled flag is read from config on every step, and the tick sound plays at half the
        // configured volume.
        if (config.getBoolean("sounds.enabled", true)) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, soundVolume * 0.5f, pitch);
        }
    }

    /**
     * isSpinning is cleared only after settling, so a later spin() on this instance could start
     * again.
     */
    private void showFinalResults() {
        if (checkWin()) {
            handleWin();
        } else {
            handleLoss();
        }
        isSpinning = false;
    }

    /**
     * True only when all three results are the same symbol; an empty list, possible only before
     * the draw, counts as a loss.
     */
    private boolean checkWin() {
        if (finalResults.isEmpty()) return false;

        Material firstItem = finalResults.get(0);
        return finalResults.stream().allMatch(item -> item.equals(firstItem));
    }

    /**
     * Pays the bet times the symbol's multiplier, and since the stake was withdrawn before the
     * round, this deposit is the whole return. For a 500 bet on three diamonds with the default
     * multipliers, 500 x 100 = 50000, shown as 50.0K.
     */
    private void handleWin() {
        Material winningItem = finalResults.get(0);
        double multiplier = multiplierMap.getOrDefault(winningItem, 2.0);
        double winAmount = betAmount * multiplier;

        if (config.getBoolean("sounds.enabled", true)) {
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, soundVolume, 1.0f);
            player.playSound(player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_BLAST, soundVolume, 0.5f);
        }

        player.spawnParticle(Particle.TOTEM_OF_UNDYING,
                player.getLocation().add(0, 2, 0), 50, 0.5, 0.5, 0.5, 0.1);

        String symbolName = getSymbolName(winningItem);
        String formattedAmount = formatNumber(winAmount);

        // Use language manager for messages
        String winTitle = langManager.getMessage("slots.win_title", player);
        Map<String, String> replacements = new HashMap<>();
        replacements.put("amount", formattedAmount);

        player.sendTitle("§6✦ §a§l" + winTitle + " §6✦", "§6+" + formattedAmount, 10, 40, 20);
        player.sendMessage("");
        player.sendMessage(prefix + " §a" + langManager.getMessage("slots.win_message", player, replacements));

        // The map is cleared and refilled so the symbol message gets only its own placeholder.
        replacements.clear();
        replacements.put("symbol", symbolName);
        player.sendMessage(prefix + " §7" + langManager.getMessage("slots.win_symbol", player, replacements));
        player.sendMessage("");

        GamblingMachinePlugin.getEconomy().depositPlayer(player, winAmount);

        // After 60 ticks (about 3 seconds at 20 ticks per second), the view is closed only if the
        // player is still on this slot title, leaving any other inventory they opened alone.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (player.getOpenInventory().getTitle().equals(prefix + " §r§l" + INVENTORY_TITLE)) {
                    player.closeInventory();
                }
            }
        }.runTaskLater(GamblingMachinePlugin.getInstance(), 60L);
    }

    /**
     * Nothing is deposited; the amount shown is the bet the command already withdrew.
     */
    private void handleLoss() {
        if (config.getBoolean("sounds.enabled", true)) {
            player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, soundVolume * 0.5f, 0.5f);
        }

        String formattedAmount = formatNumber(betAmount);

        // Use language manager for messages
        String loseTitle = langManager.getMessage("slots.lose_title", player);
        Map<String, String> replacements = new HashMap<>();
        replacements.put("amount", formattedAmount);

        player.sendTitle("§c§l" + loseTitle, "§7-" + formattedAmount, 10, 40, 20);
        player.sendMessage(prefix + " §c" + langManager.getMessage("slots.lose_message", player, replacements));

        new BukkitRunnable() {
            @Override
            public void run() {
                if (player.getOpenInventory().getTitle().equals(prefix + " §r§l" + INVENTORY_TITLE)) {
                    player.closeInventory();
                }
            }
        }.runTaskLater(GamblingMachinePlugin.getInstance(), 60L);
    }

    /**
     * Compact amount text: 1500 becomes 1.5K and 2500000 becomes 2.5M. Below 1000 the amount is
     * rounded to a whole number, so 999.6 prints 1000. String.format uses the default locale, so
     * the decimal separator can vary.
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

    /**
     * Maps each reel material to its symbols language key and returns that name in the player's
     * language.
     */
    private String getSymbolName(Material material) {
        String key = switch (material) {
            case DIAMOND -> "symbols.diamond";
            case GOLD_INGOT -> "symbols.gold";
            case EMERALD -> "symbols.emerald";
            case IRON_INGOT -> "symbols.iron";
            case COPPER_INGOT -> "symbols.copper";
            case COAL -> "symbols.coal";
            case REDSTONE -> "symbols.redstone";
            default -> "";
        };

        return langManager.getMessage(key, player);
    }
}
