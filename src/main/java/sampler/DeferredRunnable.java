package sampler;

/**
 * Holds one command's input, output, newline flag and sender, so LineServer.runCommand can run
 * later.
 */
final class DeferredRunnable implements Runnable {
    @Override public final void run() {
        LineServer.runCommand(input, output, newline, sender);
    }
    DeferredRunnable(String input, String output, boolean newline, RconCommandSender sender) {
        this.input = input;
        this.output = output;
        this.newline = newline;
        this.sender = sender;
    }
    private String input;
    private String output;
    private boolean newline;
    private RconCommandSender sender;
}
