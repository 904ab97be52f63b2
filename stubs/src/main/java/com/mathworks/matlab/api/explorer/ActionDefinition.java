// Plain stand-in for the host's explorer API: one action of the host, with a small icon.
package com.mathworks.matlab.api.explorer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ActionDefinition {
    private final String id;
    private final String label;
    private final MenuSection menuSection;
    private final boolean supportsKeyBinding;
    private final Icon icon;

    public ActionDefinition(String id, String label, MenuSection menuSection, boolean supportsKeyBinding) {
        this.id = id;
        this.label = label;
        this.menuSection = menuSection;
        this.supportsKeyBinding = supportsKeyBinding;
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = image.createGraphics();
        graphics.setColor(new Color(id.hashCode()));
        graphics.fillRect(2, 2, 12, 12);
        graphics.dispose();
        this.icon = new ImageIcon(image);
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public MenuSection getMenuSection() {
        return menuSection;
    }

    public boolean supportsKeyBinding() {
        return supportsKeyBinding;
    }

    public Icon getIcon() {
        return icon;
    }
}
