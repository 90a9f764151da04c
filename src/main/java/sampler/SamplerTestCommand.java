/*
 * Self-test run as "samplertest", or as "csamplertest" when built with client true. For each
 * registered subcommand it reads the name and usage. If the subcommand is enabled for the side of
 * the sender's world, it runs each tab-completion string as a full argument line through the same
 * parseArgs, checkArgs and execute path that SamplerCommand uses. It then checks the
 * instrumentation hooks, the timings recorder and the client-only trackers. Each failure goes to
 * the sender and the log, and one summary lists the collected error labels.
 */
package sampler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

import sampler.core.Transformer;

public class SamplerTestCommand extends CommandBase {

    private final boolean client;

    public SamplerTestCommand(boolean client) {
        this.client = client;
    }

    public String func_71517_b() {
        return (client ? "csamplertest" : "samplertest");
    }

    public String func_71518_a(ICommandSender sender) {
        return "/" + func_71517_b();
    }

    public int func_82362_a() {
        return 4;
    }

    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        final CommandSender senderWrapper = new CommandSender(sender);
        final List errors = new ArrayList();
        final boolean isRemote = sender.func_130014_f_().field_72995_K;
        assert isRemote == client;

        for (Object object : CommandRegistry.getInstance().commands) {
            final Command command = (Command) object;

            try {
                // These calls are made only to see whether they throw; their results are
                // discarded, and a failure here does not stop the invocation tests below.
                command.getName();
                command.getUsage();
            } catch (Throwable t) {
                // getName may be what failed, so the class names the subcommand here.
                senderWrapper.sendFormatted("Checking %s failed: %s.", command.getClass().getName(), t.getMessage());
                FmlMod.logger.warn(String.format("Test for %s failed.", command.getClass().getName()), t);
                errors.add("cmd " + command.getClass().getName() + " meta");
            }

            // Groups as (isRemote && !clientEnabled) || (!isRemote && !serverEnabled), so
            // subcommands not enabled for the world's side are skipped.
            if (isRemote && !command.isClientEnabled() || !isRemote && !command.isServerEnabled()) {
                continue;
            }

            for (Object s : command.getTabCompletions(senderWrapper)) {
                final String text = (String) s;
                final List params = StringUtil.splitArgs(text);
                final List commandArgs = new ArrayList();
                final Map options = new HashMap();
                // Parsing from index 0 treats the whole completion string as the subcommand's own
                // arguments, matching what SamplerCommand passes after the name.
                SamplerCommand.parseArgs(params, 0, commandArgs, options);

                try {
                    if (!command.checkArgs(commandArgs, options)) {
                        // A rejected argument set is turned into an exception so that it goes
                        // through the same reporting as an execution failure.
                        throw new RuntimeException("args rejected");
                    }

                    command.execute(senderWrapper, commandArgs, options);
                } catch (Throwable t1) {
                    senderWrapper.sendFormatted("Invoking %s with %s failed: %s.", command.getName(), text, t1.getMessage());
                    FmlMod.logger.warn(String.format("Test for %s with %s failed.", command.getName(), text), t1);
                    errors.add("cmd " + command.getName() + " test: " + text);
                }
            }
        }

        if (!Transformer.isNetHookEnabled()) {
            senderWrapper.logAndSend("Network instrumentation disabled.");
            errors.add("network instrumentation");
        }

        // This check and the tick-tracker and protocol-version checks below apply only when the
        // sender is on the client side.
        if (senderWrapper.isClientSide() && !Transformer.isClientHookEnabled()) {
            senderWrapper.logAndSend("Client instrumentation disabled.");
            errors.add("client instrumentation");
        }

        if (!Transformer.isWorldHookEnabled()) {
            senderWrapper.logAndSend("Game object instrumentation disabled.");
            errors.add("game object instrumentation");
        }

        if (!TimingsRecorder.isInstrumented()) {
            senderWrapper.logAndSend("Timings recorder unavailable.");
            errors.add("timings recorder");
        }

        if (senderWrapper.isClientSide() && !TickTimeBuffer.isRecording()) {
            senderWrapper.logAndSend("Client world tick tracker unavailable.");
            errors.add("client world tick tracking");
        }

        // A channel state of 0 counts as no protocol version received.
        if (senderWrapper.isClientSide() && FmlMod.channel.state == 0) {
            senderWrapper.logAndSend("Server protocol version unavailable.");
            errors.add("protocol version sync");
        }

        if (errors.isEmpty()) {
            senderWrapper.logAndSend("Test successful, no errors.");
        } else {
            // The summary prints the label list, for example "Test failed, errors: [network
            // instrumentation, timings recorder]".
            senderWrapper.logAndSend(String.format("Test failed, errors: %s", errors));
        }
    }
}
