/*
 * Collects plugin logic classes named in the string-array resource "plugin_provider" and forwards
 * this Application's lifecycle callbacks to them. initializeLogic loads each named class and
 * passes it to registerApplicationLogic, which skips duplicates by class name. One class name is
 * created and started immediately; every other class waits in mLogicList. instantiateLogic must
 * run after registration so that listed classes get instances and onCreate. onTerminate,
 * onLowMemory, onTrimMemory and onConfigurationChanged reach only listed entries whose instance
 * exists.
 */
package com.quaralia.plugin.application;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.util.reflect.ResManager;

import java.util.ArrayList;

/**
 * 插件中的Application
 * 
 */
public abstract class PluginApplication extends FrmApplication {

	/**
	 * Registered logic wrappers in registration order; stays null until the first registration, so
	 * every reader checks for null.
	 */
	private ArrayList<PluginPriorityLogicWrapper> mLogicList;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	protected void initPlugins() {
		initializeLogic();
	}

	/**
	 * 初始化所有logic
	 */
	public void initializeLogic() {
		// The array is looked up by name at runtime; a result of 0 or less means the resource is
		// absent, and then nothing is registered.
		int arrayResourseIdByName = ResManager.getResourseIdByName("array", "plugin_provider");
		if (arrayResourseIdByName > 0) {
			String[] logics = getResources().getStringArray(arrayResourseIdByName);
			for (String logic : logics) {
				if (!TextUtils.isEmpty(logic)) {
					try {
						Class<?> logicClass = Class.forName(logic);
						// Only classes whose direct superclass is PluginApplicationLogic pass; a
						// class that extends a subclass of it is skipped silently.
						if (logicClass.getSuperclass() == PluginApplicationLogic.class) {
							registerApplicationLogic((Class<? extends PluginApplicationLogic>) logicClass);
						}
					}
					catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 注入ApplicationLogic
	 */
	protected void registerApplicationLogic(Class<? extends PluginApplicationLogic> logicClass) {
		if (mLogicList == null) {
			mLogicList = new ArrayList<PluginPriorityLogicWrapper>();
		}

		// Duplicates are matched by fully qualified class name, so the first registration of a
		// class wins.
		if (mLogicList.size() > 0) {
			for (PluginPriorityLogicWrapper logicClazz : mLogicList) {
				if (logicClass.getName().equals(logicClazz.logicClass.getName())) {
					return;
				}
			}
		}
		// The class handled below never enters mLogicList, so it gets no forwarded callbacks, and
		// the duplicate check cannot stop it from being created again on a later registration.
		PluginPriorityLogicWrapper temp = new PluginPriorityLogicWrapper(logicClass);
		// 该logic立即实例化，不加入列表
		if (temp.logicClass.getName().equals("com.quaralia.ejs.plugin.ApplicationLogic")) {
			try {
				temp.instance = temp.logicClass.newInstance();
			}
			catch (InstantiationException | IllegalAccessException e) {
				e.printStackTrace();
			}
			if (temp.instance != null) {
				temp.instance.setApplication(this);
				temp.instance.onCreate();
			}
		}
		else {
			mLogicList.add(temp);
		}

	}

	/**
	 * 实例化已注册的logic
	 */
	public void instantiateLogic() {
		// Each call creates new instances and replaces earlier ones; a failed newInstance leaves
		// instance null, and that entry is then skipped by every forwarding method.
		if (mLogicList != null && mLogicList.size() > 0) {
			for (PluginPriorityLogicWrapper temp : mLogicList) {
				if (temp != null) {
					try {
						temp.instance = temp.logicClass.newInstance();
					}
					catch (InstantiationException | IllegalAccessException e) {
						e.printStackTrace();
					}
					if (temp.instance != null) {
						temp.instance.setApplication(this);
						temp.instance.onCreate();
					}
				}
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// The superclass is notified first, then each instantiated logic in registration order.
		if (mLogicList != null && mLogicList.size() > 0) {
			for (PluginPriorityLogicWrapper temp : mLogicList) {
				if (temp != null && temp.instance != null) {
					temp.instance.onTerminate();
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mLogicList != null && mLogicList.size() > 0) {
			for (PluginPriorityLogicWrapper temp : mLogicList) {
				if (temp != null && temp.instance != null) {
					temp.instance.onLowMemory();
				}
			}
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (mLogicList != null && mLogicList.size() > 0) {
			for (PluginPriorityLogicWrapper temp : mLogicList) {
				if (temp != null && temp.instance != null) {
					temp.instance.onTrimMemory(level);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mLogicList != null && mLogicList.size() > 0) {
			for (PluginPriorityLogicWrapper temp : mLogicList) {
				if (temp != null && temp.instance != null) {
					temp.instance.onConfigurationChanged(newConfig);
				}
			}
		}
	}
}
