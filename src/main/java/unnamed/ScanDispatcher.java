/*
 * Routes each scan request through the engines chosen by a policy and delivers finished results to
 * the host's result handler. scan() runs an optional pre-scan with engine 2. processResult() then
 * asks the policy for the next engine based on the result's state, and keeps pre-scanning until
 * the policy says stop. Items an engine cannot finish synchronously go into per-type batch queues
 * or single-item batches submitted to the host, and come back through onBatchResult(). The stopped
 * flag, set by cancelAll() and cleared by restart(), is checked between steps so that a cancel
 * halts delivery.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.qihoo.security.engine.consts.HRESULT;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanDispatcher
{
	private static final String TAG = "ScanPolicy";
	private static final int DISPATCH_DONE = 1;
	private static final int DISPATCH_QUEUED = 2;
	private static final int DISPATCH_FAILED = 4;
	private ScanPolicyStrategy policy;
	/**
	 * Keyed by engine type; types 2 and 5 get queues at construction, and hasPending() relies on
	 * both existing.
	 */
	private final SparseArray queues;
	final SparseBooleanArray enabledTypes;
	volatile boolean stopped;
	/**
	 * Counts pre-scans in progress so hasActive() can tell whether an engine call is still
	 * running.
	 */
	private AtomicInteger activeCount;
	final ScanHost host;

	public ScanDispatcher(ScanHost scaner)
	{
		policy = null;
		queues = new SparseArray();
		enabledTypes = new SparseBooleanArray();
		stopped = false;
		activeCount = new AtomicInteger(0);
		host = scaner;
		queues.append(2, new ScanBatchQueue(2, scaner, 50));
		queues.append(5, new ScanBatchQueue(5, scaner, 20));
	}

	public void setEnabled(int engine, boolean enable)
	{
		// The accessors lock on enabledTypes, but the scan paths below read it without taking the
		// lock.
		synchronized (enabledTypes)
		{
			enabledTypes.put(engine, enable);
		}
	}
	
	public boolean isEnabled(int engine, boolean defEnable)
	{
		synchronized (enabledTypes)
		{
			return enabledTypes.get(engine, defEnable);
		}
	}

	public boolean hasType(int engine)
	{
		synchronized (enabledTypes)
		{
			return enabledTypes.indexOfKey(engine) >= 0;
		}
	}

	public void addQueue(int type, int cache)
	{
		// put replaces any existing queue for the type, discarding the results it held.
		queues.put(type, new ScanBatchQueue(type, host, cache));
	}

	public void cancelAll()
	{
		stopped = true;
		// Only the type 2 and 5 queues are paused, which empties them; queues added through
		// addQueue keep their results.
		ScanBatchQueue queue = (ScanBatchQueue)queues.get(2);
		if (queue != null)
		{
			queue.pause();
		}
		queue = (ScanBatchQueue)queues.get(5);
		if (queue != null)
		{
			queue.pause();
		}
	}

	public void restart()
	{
		stopped = false;
		// Only the type 2 queue is resumed here.
		ScanBatchQueue scanbatchqueue = (ScanBatchQueue)queues.get(2);
		if (scanbatchqueue != null)
		{
			scanbatchqueue.resume();
		}
		try
		{
			if (enabledTypes.get(1, false))
			{
				host.engineManager.resumeEngine(1);
			}
			if (enabledTypes.get(2, false))
			{
				host.engineManager.resumeEngine(2);
			}
			if (enabledTypes.get(6, false))
			{
				host.engineManager.resumeEngine(6);
			}
			if (enabledTypes.get(5, false))
			{
				host.engineManager.resumeEngine(5);
			}
		} catch (Exception exception) { }
	}

	public void pauseAll()
	{
		try
		{
			if (enabledTypes.get(1, false))
			{
				host.engineManager.pauseEngine(1);
			}
			if (enabledTypes.get(2, false))
			{
				host.engineManager.pauseEngine(2);
			}
			if (enabledTypes.get(6, false))
			{
				host.engineManager.pauseEngine(6);
			}
			if (enabledTypes.get(5, false))
			{
				host.engineManager.pauseEngine(5);
			}
		} catch (Exception exception) { }
	}

	public int scan(ScanRequest scanRequest)
	{
		int ret = 0x80004004;
		ScanResult scan = new ScanResult(scanRequest);
		// A fileType of 0 skips all engine work; the result still goes to the handler unless the
		// dispatcher is stopped.
		if (scanRequest.fileInfo.fileType != 0)
		{
			IEngineBase engineBase;
			int scanResult;
			if (enabledTypes.get(2, false) && (engineBase = host.engineManager.getEngine(2)) != null)
			{
				if (stopped)
				{
					return ret;
				}
				activeCount.incrementAndGet();
				try
				{
					scanResult = engineBase.preScan(2, scan);
				}
				catch (Exception exception)
				{
					host.reportError(2, scan.fileInfo.filePath, exception.toString());
					// A throwing pre-scan is treated like a non-zero result, so the item goes on
					// to processResult.
					scanResult = 0x80004004;
				}
				activeCount.decrementAndGet();
			}
			else
			{
				scanResult = 0x80004004;
			}
			
			if (stopped)
			{
				return ret;
			}
			// Only a successful pre-scan can end the item here; otherwise state is reset to 0 so
			// the policy picks engines from the start of its order.
			if (scanResult == 0 && !getPolicy().shouldScan(scan))
			{
				scan.state = 127;
			} else
			{
				scan.state = 0;
				if (processResult(scan))
				{
					scan.state = 127;
				}
			}
		}
		
		// The result is delivered here even when processResult left it queued for a batch.
		if (!stopped)
		{
			host.resultHandler.onResult(scan);
			ret = 0;
		}
		return ret;
	}

	public int onBatchResult(int type, int status, List scanResults)
	{

		// For a successful type 2 batch with type 7 enabled, items flagged shouldUpload are
		// uploaded before any policy processing.
		if (type == 2 && HRESULT.SUCCEEDED(status) && enabledTypes.get(7, false))
		{
			ArrayList uploadList = new ArrayList();
			Iterator iterator;
			ScanResult scanResult;
			for (iterator = scanResults.iterator(); iterator.hasNext();)
			{
				if (stopped)
				{
					break;
				}
				scanResult = (ScanResult) iterator.next();
				if (scanResult.fileInfo.shouldUpload)
				{
					uploadList.add(scanResult);
				}
			}
			if (!stopped && !uploadList.isEmpty())
			{
				host.uploader.upload(uploadList);
			}
		}
		
		for (Iterator iterator = scanResults.iterator(); iterator.hasNext();)
		{
			if (stopped)
			{
				break;
			}
			ScanResult scanResult = (ScanResult)iterator.next();
			// On success, items needing no further pass are finished and delivered; on failure
			// every item goes back through processResult, and only those it finishes are delivered
			// now.
			if (!HRESULT.FAILED(status) && !getPolicy().shouldScan(scanResult))
			{
				scanResult.state = 127;
				host.resultHandler.onResult(scanResult);
				continue;
			}
			if (processResult(scanResult))
			{
				host.resultHandler.onResult(scanResult);
			}
		}

		int result = 0;
		if (stopped)
		{
			result = 0x80004004;
		}
		return result;
	}

	/**
	 * Returns true when the item is finished (state 127) and false when it was queued, batched or
	 * failed to dispatch. For example, LocalFirstPolicy with engine 1 enabled picks 1 for state 0;
	 * if that pre-scan returns 0 and shouldScan is true, the method recurses using the state the
	 * pre-scan left.
	 */
	private boolean processResult(ScanResult scanResult)
	{
		ScanPolicyStrategy policy = getPolicy();
		int type = policy.selectEngine(scanResult);
		boolean result = true;
		if (type == 0)
		{
			scanResult.state = 127;
		} else
		{
			int i = dispatchType(type, scanResult);
			if (i == 1)
			{
				result = policy.shouldScan(scanResult);
				if (result)
				{
					result = processResult(scanResult);
				} else
				{
					scanResult.state = 127;
				}
			} else if (i == DISPATCH_QUEUED)
			{
				result = false;
			} else
			{
				scanResult.state = 127;
			}
		}
		return result;
	}

	public boolean hasActive()
	{
		return activeCount.get() > 0;
	}

	public boolean hasPending()
	{
		return ((ScanBatchQueue)queues.get(2)).hasPending()
				|| ((ScanBatchQueue)queues.get(5)).hasPending();
	}

	/**
	 * Returns true when at least one batch was submitted; queues of disabled types keep their
	 * pending results.
	 */
	public boolean flushPending()
	{
		LinkedList batches = new LinkedList();
		collectPending(2, batches);
		collectPending(5, batches);
		boolean note;
		if (batches.isEmpty())
		{
			note = false;
		} else
		{
			for (Iterator iterator = batches.iterator(); iterator.hasNext();)
			{
				ScanBatch scanBatch = (ScanBatch)iterator.next();
				host.submitBatch(scanBatch);
			}

			note = true;
		}
		return note;
	}

	private void collectPending(int engine, List list)
	{
		if (!stopped && enabledTypes.get(engine, false))
		{
			ScanBatch batch = ((ScanBatchQueue)queues.get(engine)).flush();
			if (batch != null)
			{
				list.add(batch);
			}
		}
	}

	// Returns DISPATCH_DONE when the engine pre-scan finished the item, DISPATCH_QUEUED when it
	// was queued or handed to the host as a batch, and DISPATCH_FAILED otherwise.
	private int dispatchType(int type, ScanResult scanResult)
	{
		int result = DISPATCH_FAILED;
		try
		{
			IEngineBase engineBase = host.engineManager.getEngine(type);
			if (engineBase == null)
			{
				result = DISPATCH_FAILED;
			} else
			{
				if (stopped)
				{
					result = DISPATCH_FAILED;
				} else
				{
					int n = 0x80004004;
					activeCount.incrementAndGet();
					try
					{
						// If preScan throws, n keeps the non-zero value and the item falls through
						// to batching like any other unfinished item.
						n = engineBase.preScan(type, scanResult);
					} catch (Exception exception)
					{
						host.reportError(type, scanResult.fileInfo.filePath, exception.toString());
					}
					activeCount.decrementAndGet();
					if (n == 0)
					{
						result = DISPATCH_DONE;
					} else
					{
						if (stopped)
						{
							result = DISPATCH_FAILED;
						} else
						{
							ScanBatch batch;
							switch (type)
							{
								// Types 1 and 6 always get a single-item batch submitted at once;
								// types 2 and 5 are submitted only when their queue overflowed.
								case 1:
									ArrayList tempList = new ArrayList(1);
									tempList.add(scanResult);
									batch = new ScanBatch(1, host.engineManager, tempList, host);
									break;
								case 2:
									batch = ((ScanBatchQueue)queues.get(2)).enqueue(scanResult, false);
									if (batch == null)
									{
										result = DISPATCH_QUEUED;
									}
									break;
								case 5:
									batch = ((ScanBatchQueue)queues.get(5)).enqueue(scanResult, false);
									if (batch == null)
									{
										result = DISPATCH_QUEUED;
									}
									break;
								case 6:
									ArrayList tempList2 = new ArrayList();
									tempList2.add(scanResult);
									batch = new ScanBatch(6, host.engineManager, tempList2, host);
									break;
								// Any other type builds no batch and stays DISPATCH_FAILED.
								default:
									batch = null;
									break;
							}
							
							if (batch != null)
							{
								host.submitBatch(batch);
								// The literal 2 equals DISPATCH_QUEUED.
								result = 2;
							}
						}
					}
				}
			}
		}
		catch (Exception exception2) { }
		
		return result;
	}

	/**
	 * Chosen once on first use from the "scan.cloudfirst" setting; later changes to that setting
	 * have no effect.
	 */
	ScanPolicyStrategy getPolicy()
	{
		if (policy == null)
		{
			if ("1".equals(host.getConfig("scan.cloudfirst")))
			{
				policy = new CloudFirstPolicy(this);
			}
			else
			{
				policy = new LocalFirstPolicy(this);
			}
		}
		return policy;
	}
}
