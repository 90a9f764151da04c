/*
 * Builds worker threads for a search pool. Each comes from the default factory, is renamed with
 * the next number from SearchJob's shared counter, and gets minimum priority.
 */
package sampler;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;

final class SearchThreadFactory implements ForkJoinPool.ForkJoinWorkerThreadFactory {
  SearchThreadFactory(final SearchJob job) {
    super();
    this.job = job;
  }

  @Override
  public final ForkJoinWorkerThread newThread(final ForkJoinPool pool) {
    final ForkJoinWorkerThread thread = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
    thread.setName(new StringBuilder("sampler find thread ").append(SearchJob.threadCounter.getAndIncrement()).toString());
    thread.setPriority(Thread.MIN_PRIORITY);
    return thread;
  }

  private SearchJob job;
}
