package sampler;

/**
 * Holds one command, its name, its side and its sender, so ThreadShutdown.runCommand can run
 * later.
 */
final class DeferredRunnable implements Runnable {
    @Override public final void run() {
        ThreadShutdown.runCommand(command, name, clientSide, sender);
    }
    DeferredRunnable(String command, String name, boolean clientSide, RconCommandSender sender) {
        this.command = command;
        this.name = name;
        this.clientSide = clientSide;
        this.sender = sender;
    }
    private String command;
    private String name;
    private boolean clientSide;
    private RconCommandSender sender;
}
