/*
 * Mod container for the sampler, built on DummyModContainer, that wires the profiler into the
 * Forge life cycle. Loading the class publishes the API object. The constructor reads metadata
 * from mcmod.info and, when enableRcon is set, starts ThreadShutdown's server and adds a
 * WorkerThread shutdown hook. Pre-initialization requires the core component, creates sampling
 * state and the side's proxy, records the main thread and loads plugins. Server events record the
 * server thread, register commands and stop an active sampler. checkNetwork, during the FML
 * handshake, reads the server's sampler version and may send a request back.
 */
package sampler;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.command.CommandHandler;
import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.LoadController;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.MetadataCollection;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.ModMetadata;
import net.minecraftforge.fml.common.event.FMLConstructionEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartedEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.network.NetworkCheckHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.handshake.HandshakeMessageHandler;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sampler.api.SamplerApiDiscoverer;
import sampler.api.SamplerPlugin;
import sampler.core.Core;
import sampler.core.lw.Tweaker;

public class FmlMod extends DummyModContainer
{
	
	public static Logger logger;
	public static CommonProxy sideBase;
	public static NetworkChannel channel;
	static
	{
		// This runs once, at class load, so the API is reachable through SamplerApiDiscoverer and
		// under "sampler-api" in Launch.blackboard before any instance exists.
		final SamplerApiImpl api = new SamplerApiImpl();
		SamplerApiDiscoverer.setInstance(api);
		Launch.blackboard.put("sampler-api", api);
	}
	
	public FmlMod()
	{
		super(loadMetadata());
		logger = LogManager.getLogger("sampler");
		if(Core.config.enableRcon)
		{
			ThreadShutdown.startServer();
			Runtime.getRuntime().addShutdownHook(new WorkerThread(this));
		}
	}
	
	// ------------------------
	
	private static ModMetadata loadMetadata()
	{
		MetadataCollection mcm;
		// mcmod.info is opened from the root of the classpath entry that holds this class, and
		// try-with-resources closes the stream.
		try(InputStream in = IoHelper.openResource
				(getSourceUrl(), "mcmod.info"))
		{
			mcm = MetadataCollection.from
				(in, "sampler");
		}
		catch(IOException e)
		{
			sampler.core.Log.log(sampler.core.Log.logger,
				"%s: %s",
				e.getClass().getSimpleName(), e.getMessage());
			// If reading fails, the error is logged and an empty collection is used, so the
			// constructor still gets metadata.
			mcm = new MetadataCollection();
		}

			// These name and version values are passed with the "sampler" id to getMetadataForId.
			Map args = new HashMap();
			args.put("name", "Sampling Performance Profiler");
			args.put("version", "1.84");
		return mcm.getMetadataForId("sampler", args);
	}
	
	private static URL getSourceUrl()
	{
		return IoHelper.getClasspathRoot
			(FmlMod.class.getClassLoader(),
			 FmlMod.class.getName());
	}
	
	//--------------------------
	
	@Override
	public List getDependencies()
	{
		return getMetadata().dependencies;
	}
	
	@Override
	public Set getRequirements()
	{
		return getMetadata().requiredMods;
	}
	
	@Override
	public Object getMod()
	{
		return this;
	}
	
	@Override
	public boolean matches(Object mod)
	{
		return mod == this;
	}
	
	@Override
	public File getSource()
	{
		Path path = IoHelper.toPath(getSourceUrl());
		// Null when the source URL can't be turned into a path.
		return path != null ? path.toFile() : null;
	}
	
	@Override
	public boolean registerBus(EventBus bus, LoadController controller)
	{
		// Registering this object lets the bus deliver the @Subscribe methods below.
		bus.register(this);
		return true;
	}
	
	/**
	 * The certificate of the jar holding Tweaker, if it is signed by exactly one.
	 */
	@Override
	public Certificate getSigningCertificate()
	{
		Certificate[] certificates;
		if((certificates = Tweaker.class.getProtectionDomain()
			.getCodeSource().getCertificates()) != null
			&& certificates.length == 1)
			return certificates[0];
		return null;
	}
	
	// ------------------------
	
	@Subscribe
	public void preInit(FMLPreInitializationEvent event)
	{
		// Fails fast if the coremod's Core was never initialized.
		if(!Core.initialized)
			throw new RuntimeException
				("The coremod component of sampler isn't loaded.");
		
		SamplerState.sampleHandler = new TickTimeSampler();
		
		new ForgeEventHandler();
		
		// The client state objects and the client commands are created only on the client side.
		if(ThreadUtil.getSide().isClient())
		{
			SamplerState.clientHandler = new SampleBuffer();
			SamplerState.clientOptions = new SampleState();
			ClientCommandHandler.instance.func_71560_a(new CsamplerCommand());
			// DEVELOPMENT
			if(System.getProperty("INDEV") != null)
				ClientCommandHandler.instance.func_71560_a(new SamplerTestCommand(true));
		}
		
		try
		{
			// instantiated by name
			sideBase = ThreadUtil.getSide().isClient()
				? (CommonProxy)Class.forName("sampler.ClientProxy").newInstance()
				: (CommonProxy)Class.forName("sampler.CommonProxy").newInstance();
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		
		channel = new NetworkChannel();
		
		// Until this runs, isClientThread returns false on every thread and getServerThread
		// returns null.
		SamplerState.mainThread = Thread.currentThread();
		
		loadPlugins();
	}
	
	private static void loadPlugins()
	{
        // ServiceLoader supplies plugins in its iteration order. Each plugin is added to
        // SamplerState.plugins before its load method runs.
        for(SamplerPlugin plugin : ServiceLoader.load(SamplerPlugin.class))
        {
        	SamplerState.plugins.add(plugin);
        	plugin.load();
        }
	}
	
	@Subscribe
	public void serverStarting(FMLServerStartingEvent event)
	{
		event.registerServerCommand(new SamplerCommand());
		// DEVELOPMENT
		if(System.getProperty("INDEV") != null)
			event.registerServerCommand(new SamplerTestCommand(false));
		
		// Stored for getServerThread and isOnServerThread, which fall back to the main thread
		// until this is set.
		SamplerState.serverThread = Thread.currentThread();
	}
	
	@Subscribe
	public void serverStarted(FMLServerStartedEvent event)
	{
		// SamplerHub is started here only on a dedicated server.
		if(ThreadUtil.getSide().isServer())
			SamplerHub.start();
		
		if(Core.config.registerTpsCommand)
			((CommandHandler)FMLCommonHandler.instance()
				.getMinecraftServerInstance().func_71187_D())
					.func_71560_a(new TpsCommand());
		ServerHooks.onStarted();
	}
	
	@Subscribe
	public void serverStopping(FMLServerStoppingEvent event)
	{
		sampler.core.Sampler sampler;
		// An active core sampler is stopped before the server goes down.
		if((sampler = Core.activeSampler) != null)
			sampler.stop();
		ServerHooks.onStopping();
	}
	
	@Subscribe
	public void construct(FMLConstructionEvent event)
	{
		NetworkRegistry.INSTANCE
			.register
				(this,
				 this.getClass(),
				 null,
				 event.getASMHarvestedData());
	}
	
	@NetworkCheckHandler
	public boolean checkNetwork(Map mods, Side side)
	{
		// Only server-side checks made after pre-initialization has created the channel are acted
		// on. Every return is true, so this check never rejects the mod list.
		if(side != Side.SERVER)
			return true;
		else if(channel == null)
			return true;
		
		// only act when called from the FML handshake
		boolean containsFml = false;
		String handler = HandshakeMessageHandler.class.getName();
		
		// The stack is scanned for HandshakeMessageHandler, so the version exchange below runs
		// only when the call comes from inside the FML handshake.
		for(StackTraceElement element : Thread.currentThread().getStackTrace())
			if(element.getClassName().equals(handler))
			{
				containsFml = true;
				break;
			}
		
		if(!containsFml)
			return true;
		else
			channel.configure(0, 0);
		
		Object vsn = mods.get("sampler");
		
		if(vsn == null)
			return true; // mod not running on server
		
		Matcher matcher;
		
		// The version must be major.minor with an optional third number, such as 1.84 or 1.84.2;
		// anything else is ignored.
		if(!(matcher = VERSION_PATTERN.matcher((String)vsn)).matches())
			return true;
		
		int major = Integer.valueOf(matcher.group(1));
		int minor = Integer.valueOf(matcher.group(2));
		
		// A request is sent when the major number is above 1 or the minor is above 26. For
		// example, 1.84 gives major 1 and minor 84, so it sends; 1.26 does not.
		if(major > 1 || minor > 26)
		{
			ModContainer mod = Loader.instance().activeModContainer();
			// This container is made active while sending, and the previous one is restored
			// afterwards.
			Loader.instance().setActiveModContainer(this);
			
			SamplerHub.send
				(new SampleRequestSender(major, minor));
			
			Loader.instance().setActiveModContainer(mod);
		}
		
		return true;
	}
	
	// ------------------------
	
	private static final Pattern VERSION_PATTERN;
	static
	{
		VERSION_PATTERN =
			Pattern.compile(
				"^(\\d+)\\.(\\d+)(?:\\.(\\d+))?$");
	}
	
}
