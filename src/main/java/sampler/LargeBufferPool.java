/*
 * Gives each thread its own 1 MiB direct buffer, allocated on first use.
 */
package sampler;

import java.nio.ByteBuffer;

final class LargeBufferPool extends ThreadLocal {
  @Override
  protected final Object initialValue() {
    return ByteBuffer.allocateDirect(1048576);
  }
}
