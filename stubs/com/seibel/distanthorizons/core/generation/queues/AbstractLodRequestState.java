// Stand-in for Distant Horizons' class of the same name, written for this build; not part of the mod.
// Its bytecode does not hash to the audited fingerprints, so the mixin gates skip it.
package com.seibel.distanthorizons.core.generation.queues;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AbstractLodRequestState
{
	private final ThreadPoolExecutor progressUpdaterThread = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
	boolean progressUpdateThreadRunning;
	void startProgressUpdateThread()
	{
		progressUpdateThreadRunning = true;
		progressUpdaterThread.execute(() -> progressUpdateThreadRunning = false);
	}
	public CompletableFuture<Void> closeAsync(boolean sync){return CompletableFuture.completedFuture(null);}
}
