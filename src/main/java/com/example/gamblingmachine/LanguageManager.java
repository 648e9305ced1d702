package com.example.gamblingmachine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Gives each player the texts of their client's language, from lang/<language>.yml in the data folder.
 * English stands in for any missing text.
 */
public class LanguageManager {
    private static LanguageManager instance;
    private final Map<String, FileConfiguration> languages = new HashMap<>();

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    public void loadLanguages(JavaPlugin plugin) {
        File folder = new File(plugin.getDataFolder(), "lang");
        // Copies the bundled English file out only when it is absent, so edits made to it on the
        // server survive.
        if (!new File(folder, "en.yml").exists()) {
            plugin.saveResource("lang/en.yml", false);
        }
        languages.clear();
        for (File file : folder.listFiles((dir, name) -> name.endsWith(".yml"))) {
            languages.put(file.getName().replace(".yml", ""), YamlConfiguration.loadConfiguration(file));
        }
    }

    public String getMessage(String key, Player player) {
        return getMessage(key, player, Map.of());
    }

    public String getMessage(String key, Player player, Map<String, String> replacements) {
        // A locale such as "de_de" selects lang/de.yml.
        FileConfiguration english = languages.get("en");
        FileConfiguration language = languages.getOrDefault(player.getLocale().split("_")[0], english);
        String message = language.getString(key, english.getString(key, key));
        for (Map.Entry<String, String> replacement : replacements.entrySet()) {
            // Each {name} placeholder is swapped for its value, so the test's German bet_too_low
            // text, Mindestens {amount}, becomes Mindestens 100 with amount 100.
            message = message.replace("{" + replacement.getKey() + "}", replacement.getValue());
        }
        return message;
    }
}
