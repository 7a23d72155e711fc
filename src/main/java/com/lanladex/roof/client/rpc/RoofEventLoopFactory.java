/*
 * Builds a RoofEventLoop from the given executors and MessagePack, so msgpack-rpc clients that use
 * this factory get Roof transports.
 */
package com.lanladex.roof.client.rpc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.msgpack.MessagePack;
import org.msgpack.rpc.loop.EventLoop;
import org.msgpack.rpc.loop.EventLoopFactory;

public class RoofEventLoopFactory implements EventLoopFactory {
	@Override
	public EventLoop make(ExecutorService executor,
			ExecutorService workerExecutor,
			ScheduledExecutorService scheduledExecutor,
			MessagePack messagePack) {
		return new RoofEventLoop(executor, workerExecutor, scheduledExecutor,
				messagePack);
	}
}
