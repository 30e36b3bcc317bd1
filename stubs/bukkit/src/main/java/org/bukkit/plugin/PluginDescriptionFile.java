// Stand-in for the Bukkit API: not the real thing. What a plugin's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginDescriptionFile extends FileConfiguration {

    public PluginDescriptionFile(InputStream yaml) {
        super(yaml, null);
    }

    public String getVersion() {
        return getString("version");
    }
}
