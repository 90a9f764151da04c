/*
 * Gives each thread its own 4096-byte direct buffer, allocated on first use.
 */
package sampler;

import java.nio.ByteBuffer;

final class SmallBufferPool extends ThreadLocal {
  @Override
  protected final Object initialValue() {
    return ByteBuffer.allocateDirect(4096);
  }
}
