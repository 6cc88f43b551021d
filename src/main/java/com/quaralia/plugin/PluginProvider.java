package com.quaralia.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * A plugin's provider: maps action names to PluginActions. Subclasses register their actions in
 * their constructor.
 */
public class PluginProvider {
    private final Map<String, PluginAction> actions = new HashMap<>();

    protected void registerAction(String name, PluginAction action) {
        actions.put(name, action);
    }

    public PluginAction getAction(String name) {
        return actions.get(name);
    }
}
