/*
 * Collects scan results for one engine type in a bounded queue and turns them into ScanBatch
 * objects tied to the host's engine manager. enqueue() returns a batch only when the caller asks
 * for a flush or the queue is full; otherwise the result waits for flush().
 */
package unnamed;

import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class ScanBatchQueue
{

	private static final String TAG = ScanBatchQueue.class.getSimpleName();
	private volatile boolean paused;
	final int type;
	final ScanHost host;
	final ArrayBlockingQueue queue;
    private final int capacity;
    

	public ScanBatchQueue(int type, ScanHost host, int capacity)
	{
		paused = false;
		this.type = type;
		this.host = host;
		queue = new ArrayBlockingQueue(capacity);
        this.capacity = capacity;
	}

	public ScanBatch enqueue(ScanResult scanResult, boolean flush)
	{
		if (paused) {
			return null;
		}
		ScanBatch scanBatch = null;
        if(queue.offer(scanResult))
        {
			if (flush)
			{
				scanBatch = flush();
			}
        }
        else
        {
        	// When the queue is full, the queued results plus the new one form one batch, so a
        	// capacity of 50 yields a 51-item batch.
        	ArrayList results = new ArrayList();
        	queue.drainTo(results);
			results.add(scanResult);
			scanBatch = new ScanBatch(type, host.engineManager, results, host);
        }
		return scanBatch;
	}

	public ScanBatch flush()
	{
		ScanBatch scanBatch = null;
		if (hasPending())
		{
			ArrayList results = new ArrayList();
			queue.drainTo(results);
			scanBatch = new ScanBatch(type, host.engineManager, results, host);
		}
		return scanBatch;
	}

	public boolean hasPending()
	{
		return queue.isEmpty() ^ true;
	}

	public void pause()
	{
		paused = true;
		// Pausing drops every queued result without producing a batch for it.
		queue.clear();
	}

	public void resume()
	{
		paused = false;
	}

}
