// Stand-in for the host (Minecraft 1.12.2 / Forge): Forge's event bus. Not part of the mod.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus
{
	private static final class Listener
	{
		final Object target;
		final Method method;

		Listener(Object target, Method method)
		{
			this.target = target;
			this.method = method;
		}
	}

	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	/** Registers every public @SubscribeEvent method taking one Event. */
	public void register(Object target)
	{
		for (Method method : target.getClass().getMethods())
		{
			if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
				&& Event.class.isAssignableFrom(method.getParameterTypes()[0]))
				listeners.add(new Listener(target, method));
		}
	}

	public void unregister(Object target)
	{
		listeners.removeIf(listener -> listener.target == target);
	}

	public boolean post(Event event)
	{
		for (Listener listener : listeners)
		{
			if (!listener.method.getParameterTypes()[0].isInstance(event))
				continue;
			try
			{
				listener.method.invoke(listener.target, event);
			}
			catch (InvocationTargetException e)
			{
				if (e.getCause() instanceof RuntimeException)
					throw (RuntimeException) e.getCause();
				if (e.getCause() instanceof Error)
					throw (Error) e.getCause();
				throw new RuntimeException(e.getCause());
			}
			catch (IllegalAccessException e)
			{
				throw new RuntimeException(e);
			}
		}
		// Always false, as nothing can be cancelled here; Forge returns whether a handler
		// cancelled the event.
		return false;
	}
}
