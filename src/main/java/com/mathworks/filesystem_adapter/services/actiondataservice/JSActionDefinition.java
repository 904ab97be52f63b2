/*
 * Holds one action's id, label, menu section, enabled flag and key-binding flag, along with a
 * properties map that carries the same values for the peer model. A definition can only be made
 * through the nested Builder. getBuilder or the Builder constructor copies the five values into
 * fields and into the map. icon and setProperties then change the map, and
 * createJSActionDefinition copies the builder's fields into a new definition. The definition keeps
 * the builder's map object itself, so the map it returns is the one the builder filled.
 */
package com.mathworks.filesystem_adapter.services.actiondataservice;

import com.mathworks.matlab.api.explorer.MenuSection;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Minimally, we need the ID, label, menu section, enabled state and key
 * binding support.
 *
 * We then use a builder pattern in order to build up the action and eventually
 * return an instance of an action.
 */

public final class JSActionDefinition {

    private final String id;
    private final String label;
    private final MenuSection section;
    private final boolean enabled;
    private final boolean supportsKeyBinding;
    private final Map<String, Object> properties;

    private JSActionDefinition(@NotNull Builder builder) {
        this.id = builder.id;
        this.label = builder.label;
        this.section = builder.section;
        this.enabled = builder.enabled;
        this.supportsKeyBinding = builder.supportsKeyBinding;
        // Takes the builder's map by reference, not a copy, so an icon call on the builder after
        // building still shows up in this definition's properties.
        this.properties = builder.properties;
    }

    public static Builder getBuilder(@NotNull String id, @NotNull String label,
                                     @NotNull MenuSection section,
                                     @NotNull boolean enabled,
                                     @NotNull boolean supportsKeyBinding) {
        return new Builder(id, label, section, enabled, supportsKeyBinding);
    }

    @NotNull public String getId() { return this.id; }
    @NotNull public String getLabel() { return this.label; }
    @NotNull public MenuSection getSection() { return this.section; }
    public boolean isEnabled() { return this.enabled; }
    public boolean supportsKeyBinding() { return this.supportsKeyBinding; }
    /**
     * The cast holds because the map is either the builder's initial HashMap or one passed to
     * setProperties, which only accepts a HashMap.
     */
    public HashMap<String, Object> getProperties() { return (HashMap<String, Object>)this.properties; }

    public static class Builder {
        private String id;
        private String label;
        private MenuSection section;
        private boolean enabled, supportsKeyBinding;
        private Map<String, Object> properties = new HashMap<>();

        public Builder(@NotNull String id, @NotNull String label, @NotNull MenuSection section,
                       @NotNull boolean enabled, @NotNull boolean supportsKeyBinding) {
            this.id = id;
            // Each value goes into both a field and the map under a matching key. For example, id
            // "open" gives properties {"id":"open", ...}, which is the map addAction puts on the
            // peer node.
            this.properties.put("id", this.id);
            this.label = label;
            this.properties.put("label", this.label);
            this.section = section;
            this.properties.put("section", this.section);
            this.enabled = enabled;
            this.properties.put("enabled", this.enabled);
            this.supportsKeyBinding = supportsKeyBinding;
            this.properties.put("supportsKeyBinding", this.supportsKeyBinding);

        }

        public Builder setProperties(HashMap<String, Object> properties) {
            // Replaces the whole map, which drops the id, label, section, enabled and
            // supportsKeyBinding entries put in by the constructor unless the given map holds
            // them. The fields keep their values.
            this.properties = properties;
            return this;
        }

        /**
         * Puts the icon, a data URI, under "icon" in the properties map.
         */
        public Builder icon(String icon) {
            this.properties.put("icon", icon);
            return this;
        }

        @NotNull public JSActionDefinition createJSActionDefinition() {
            return new JSActionDefinition(this);
        }
    }
}
