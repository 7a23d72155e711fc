package app.ui;

import java.util.LinkedHashMap;

/**
 * The requests of a connection that wait for a response, by sequence number in sending order.
 * Callers hold the connection's monitor.
 */
public class JobQueue {

	private final LinkedHashMap<Short, RequestJob> jobs = new LinkedHashMap<Short, RequestJob>();

	public void enqueue(RequestJob job) {
		jobs.put(job.getSequenceNumber(), job);
	}

	public boolean isEmpty() {
		return jobs.isEmpty();
	}

	public int size() {
		return jobs.size();
	}

	public RequestJob[] snapshot() {
		return jobs.values().toArray(new RequestJob[jobs.size()]);
	}

	/**
	 * The job the response belongs to; it leaves the queue with its last packet.
	 */
	public RequestJob removeResponse(PacketHeader header, boolean last) {
		Short seq = header.getSequenceNumber();
		RequestJob job = last ? jobs.remove(seq) : jobs.get(seq);
		if (job == null)
			throw new IllegalStateException("No request waiting for response " + header);
		return job;
	}

	@Override
	public String toString() {
		return String.valueOf(jobs.size());
	}
}
