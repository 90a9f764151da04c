/*
 * Orders map entries by their keys in natural String order; ChunkLoadersCommand sorts its mod-id
 * entries with it. Keys must be non-null Strings, or the cast or compareTo throws.
 */
package sampler;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyComparator implements Comparator {
   private ChunkLoadersCommand command;

   EntryKeyComparator(ChunkLoadersCommand command) {
      this.command = command;
   }

   @Override
   public final int compare(Object first, Object second) {
      Map.Entry firstEntry = (Map.Entry)first;
      Map.Entry secondEntry = (Map.Entry)second;
      return ((String)firstEntry.getKey()).compareTo((String)secondEntry.getKey());
   }
}
