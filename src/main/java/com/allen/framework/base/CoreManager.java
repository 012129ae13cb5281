/*
 * Holds the application context and a font loaded on a background thread, and routes events to
 * registered clients by reflection. addClient scans a client's class and its direct superclass for
 * CoreEvent methods. It records the client under each annotation's interface in coreEvents and
 * each method by name in coreEventMethods. notifyClients finds the clients for an interface, looks
 * up the method by name, checks the argument count and invokes it. removeClient drops the client
 * from both maps. Cores come from CoreFactory, so init also creates the ConnectivityCore
 * singleton.
 */
package com.allen.framework.base;

import android.content.Context;
import android.graphics.Typeface;

import com.allen.framework.log.MLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**描述: core管理器，负责获取core及注册、通知事件客户端
 */
public class CoreManager {
	private static final String TAG = "CoreManager";

	/**
	 * Must run before getContext is used; getTypefont returns null until the background thread has
	 * finished loading the asset.
	 */
	public static void init(final Context ctx) {
		context = ctx;
		// 启动ConnectivityCore 启动网络监听
		getCore(ConnectivityCore.class);
		// 加载字体
		new Thread(){
			@Override
			public void run() {
				mTypefont = Typeface.createFromAsset(ctx.getAssets(), "font.TTF");
			}
		}.start();

	}

	// 用于页面上下文上操作
	private static Context context;
	private static Typeface mTypefont;

	public static Context getContext() {
		return context;
	}

	public static Typeface getTypefont() {
		return mTypefont;
	}

	/**
	 * If ConnectivityCore was never created, getCore builds it here first and then destroys it.
	 */
	public static void destory() {
		getCore(ConnectivityCore.class).destory();
	}

	// coretype - activity set
	private static Map<Class<?>, Set<Object>> coreEvents = new HashMap<Class<?>, Set<Object>>();

	// acitvity set - method map
	private static Map<Object, Map<String, Method>> coreEventMethods = new HashMap<Object, Map<String, Method>>();

	/**
	 * Only the runtime class and its immediate superclass are scanned, so annotated methods
	 * declared further up the hierarchy are not registered.
	 */
	public static void addClient(Object client) {// activity传递
		if (client == null) {
			MLog.warn(TAG, "Don't give me a null client");
			return;
		}
		Class<?> originalClass = client.getClass();
		addClient(client, originalClass);// 添加page
		addClient(client, originalClass.getSuperclass());// 添加父类
	}

	private static void addClient(Object client, Class originalClass) {// 添加事件
		if (originalClass == null) {
			MLog.warn(TAG, "Client.getClass() is null");
			return;
		}
		for (Method m : originalClass.getDeclaredMethods()) // 遍历activity类里面的方法
		{
			CoreEvent ce = m.getAnnotation(CoreEvent.class);// 获取注释体
			if (ce != null) {
				Class<?> coreClientClass = ce.coreClientClass();// 获取接口的class，当做key值
				if (coreClientClass != null) {
					addCoreEvents(client, coreClientClass);// 添加到coreEvents
					addCoreEventMethodsIfNeeded(client, coreClientClass, m);// 添加到coreEventMethods
				}
			}
		}
	}

	// 添加到coreEvents,存储定义事件的主体
	private static void addCoreEvents(Object client, Class<?> coreClientClass) {
		Set<Object> clients = coreEvents.get(coreClientClass);
		if (clients == null) {
			clients = new HashSet<Object>();
			coreEvents.put(coreClientClass, clients);
		}
		// Being a set, registering the same client twice keeps a single entry, judged by the
		// client's equals and hashCode.
		clients.add(client);
	}

	private static void addCoreEventMethodsIfNeeded(Object client, Class<?> coreClientClass, Method m) {
		Map<String, Method> clientMethods = coreEventMethods.get(client);
		if (clientMethods == null) {
			clientMethods = new HashMap<String, Method>();
			coreEventMethods.put(client, clientMethods);
		}
		// Methods are keyed by name alone, so a later method with the same name replaces an
		// earlier one. For example, onConnectivityChange in both the subclass and its superclass
		// ends up as the superclass version, because the superclass is scanned second.
		clientMethods.put(m.getName(), m);
	}

	/**
	 * 注销事件
	 * 
	 * @param client
	 */
	public static void removeClient(Object client) {
		// Emptied sets stay in coreEvents; they are harmless because notifyClients simply iterates
		// nothing.
		for (Set<Object> clients : coreEvents.values()) {
			clients.remove(client);
		}
		coreEventMethods.remove(client);
	}

	public static void notifyClients(Class<? extends ICoreClient> clientClass, String methodName, Object... args) {
		if (clientClass == null || methodName == null || methodName.length() == 0) {
			return;
		}
		// 获取所有注册该类型事件的Activity
		Set<Object> clients = coreEvents.get(clientClass);
		if (clients == null) {
			return;
		}
		// Iterating a copy lets a callback add or remove clients without breaking the loop.
		Set<Object> cloneClients = new HashSet<Object>(clients);
		Object client = null;
		try {
			for (Object registeredClient : cloneClients) {
				client = registeredClient;
				Map<String, Method> clientMethods = coreEventMethods.get(client);// 获取page类下所有的method
				if (clientMethods != null) {
					Method method = clientMethods.get(methodName);// 获取具体的method
					if (method != null) {
						if (method.getParameterTypes() == null) {
							MLog.error(TAG, "Can't find " + client + " has method param:" + method.getParameterTypes()
									+ " for args[" + args.length + "]: " + args.toString());
						} else if (method.getParameterTypes().length != args.length) {
							MLog.error(TAG, "Can't find " + client + " has Method " + methodName
									+ " param number not matched: method(" + method.getParameterTypes().length
									+ "), args(" + args.length + ")");
						} else {
							try {
								// Failures are caught per client so the remaining clients are
								// still notified.
								method.invoke(client, args);
							} catch (Throwable e) {
								e.printStackTrace();
								MLog.error(TAG, "Notify core events method invoke error class=" + clientClass
										+ ",method=" + methodName + ",args=" + args, e);
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			MLog.error(TAG, "Notify core events error class=" + clientClass + ",method=" + methodName + ",args=" + args,
					e);
		}
	}

	/**
	 * 获取所有的上下文
	 * 
	 * @param clientClass
	 * @return
	 */
	public static Set<Object> getInvokeContexts(Class<? extends ICoreClient> clientClass) {
		// Returns a copy, or null when nothing is registered for the interface.
		if (clientClass == null) {
			return null;
		}
		Set<Object> clients = coreEvents.get(clientClass);
		if (clients == null) {
			return null;
		}
		return new HashSet<Object>(clients);
	}

	public static <T extends IBaseCore> T getCore(Class<T> coreClass) {
		return CoreFactory.getCore(coreClass);
	}

}
