// Stand-in for the Bukkit API.
package org.bukkit.configuration;

/**
 * Only a few default-taking getters of Bukkit's interface.
 */
public interface ConfigurationSection {
    String getString(String path, String def);

    double getDouble(String path, double def);

    boolean getBoolean(String path, boolean def);

    ConfigurationSection getConfigurationSection(String path);
}
