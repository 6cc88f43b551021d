package com.quaralia.workarea.bean;

/**
 * A parameter parsed from a module's load settings (ModuleLoadBean.params, SQ_ModuleBean.params).
 */
public class ParamBean {
}
