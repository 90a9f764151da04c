package sampler;

import net.minecraft.network.NetworkManager;

final class TrackerListener implements ManagerListener {

  @Override
  public final void handle(NetworkManager manager) {
    // Managers whose direction does not match this tracker's side get no hooks.
    if (tracker.matchesDirection(manager.getDirection())) {
      PacketHooks.attach(manager, tracker);
    }
  }

  TrackerListener(PacketTracker tracker) {
    this.tracker = tracker;
  }
  private final PacketTracker tracker;

}
