// Plain stand-in for the host's address bar: finds the plug-ins with java.util.ServiceLoader.
package com.mathworks.addressbar_api;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ServiceLoader;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class AddressBarPluginManager {
    private static final AddressBarPluginManager INSTANCE = new AddressBarPluginManager();

    private final List<AddressBarAPI> plugins = new ArrayList<>();
    private final Icon folderIcon;

    private AddressBarPluginManager() {
        ServiceLoader.load(AddressBarAPI.class).forEach(plugins::add);
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = image.createGraphics();
        graphics.setColor(new Color(0xE8C35A));
        graphics.fillRect(1, 3, 14, 11);
        graphics.dispose();
        folderIcon = new ImageIcon(image);
    }

    public static AddressBarPluginManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return every plug-in, enabled or not
     */
    public Collection<AddressBarAPI> getCustomRoots() {
        return new ArrayList<>(plugins);
    }

    public Icon getLocationIcon(Path path) {
        return getLocationIcon(path, false);
    }

    /**
     * @return the icon of the enabled plug-in at the path (or above it, when the plug-in's icon is
     * for its subfolders too), else a plain folder icon
     */
    public Icon getLocationIcon(Path path, boolean compressed) {
        for (AddressBarAPI plugin : plugins) {
            if (plugin.isEnabled() && plugin.hasIcon()) {
                Path location = plugin.getLocation();
                if (path.equals(location) || (plugin.useIconForSubFolders() && path.startsWith(location))) {
                    return new ImageIcon(plugin.getIcon());
                }
            }
        }
        return folderIcon;
    }

    /**
     * @return display name to location of each enabled plug-in whose location holds the path
     */
    public HashMap<String, String> getFriendlyNameLocation(Path path) {
        HashMap<String, String> names = new HashMap<>();
        for (AddressBarAPI plugin : plugins) {
            if (plugin.isEnabled() && path.startsWith(plugin.getLocation())) {
                names.put(plugin.getDisplayName(), plugin.getLocation().toString());
            }
        }
        return names;
    }
}
