/*
 * Lazily creates and caches one core instance per requested class, keyed by that Class object. An
 * uncached interface or abstract class is rejected with IllegalArgumentException after logging.
 * Concrete classes are built through their no-argument constructor. If construction throws, the
 * error is logged and null is returned without caching, so the next call tries again.
 */
package com.allen.framework.base;

import android.support.v4.util.ArrayMap;

import com.allen.framework.log.MLog;

import java.lang.reflect.Modifier;

/**描述: core工厂,请在base/core中调用它的getCore()方法来获取core对象
 */
public class CoreFactory {
	private static final ArrayMap<Class<? extends IBaseCore>, IBaseCore> cores = new ArrayMap<>();

	public static <T extends IBaseCore> T getCore(Class<T> coreInterface) {
		IBaseCore core = null;

		if (coreInterface == null) {
			core = null;
		} else {
			core = cores.get(coreInterface);// 获取单个core

			if (core == null) {
				if (coreInterface.isInterface()) {
					MLog.error("CoreFactory","No registered core class for: "+ coreInterface.getName());
					throw new IllegalArgumentException("No registered core class for: "+ coreInterface.getName());
				}

				if (Modifier.isAbstract(coreInterface.getModifiers())) {
					MLog.error("CoreFactory","Not interface core class for: "+ coreInterface.getName());
					throw new IllegalArgumentException("Not interface core class for: "+ coreInterface.getName());
				}

				try {
					core = coreInterface.newInstance();
				} catch (Throwable e) {
					MLog.error("CoreFactory","newInstance() failed for: "+ coreInterface.getName(), e);
				}

				// Only successful instances are stored, making later calls for the same class
				// return this same object.
				if (core != null) {
					cores.put(coreInterface, core);

					MLog.debug("CoreFactory",coreInterface.getName() + " created: "+ (coreInterface != null ? coreInterface.getName(): coreInterface));
				}
			}
		}

		return (T) core;
	}
}
