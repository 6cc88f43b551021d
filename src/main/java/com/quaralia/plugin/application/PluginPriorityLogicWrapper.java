package com.quaralia.plugin.application;

/**
 * A registered logic class and, once created, its instance.
 */
public class PluginPriorityLogicWrapper {
    public final Class<? extends PluginApplicationLogic> logicClass;
    public PluginApplicationLogic instance;

    public PluginPriorityLogicWrapper(Class<? extends PluginApplicationLogic> logicClass) {
        this.logicClass = logicClass;
    }
}
