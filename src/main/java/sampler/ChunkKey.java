/*
 * Identifies a chunk by dimension and chunk coordinates, for use as a hash map key; a null
 * dimension equals only another null dimension.
 */
package sampler;

import java.util.Objects;

final class ChunkKey {
  ChunkKey(final Integer dimension, final int chunkX, final int chunkZ) {
    super();
    this.dimension = dimension;
    this.x = chunkX;
    this.z = chunkZ;
  }

  @Override
  public final int hashCode() {
    // Mixes x, z and the dimension's hash, so keys that are equal under equals always hash alike.
    return (x * 20717 + z) * 13 + Objects.hashCode(dimension);
  }

  @Override
  public final boolean equals(final Object object) {
    if (!(object instanceof ChunkKey)) {
      return false;
    }
    final ChunkKey other = (ChunkKey)object;
    return Objects.equals(dimension, other.dimension) && other.x == x && other.z == z;
  }

  final Integer dimension;
  final int x;
  final int z;
}
