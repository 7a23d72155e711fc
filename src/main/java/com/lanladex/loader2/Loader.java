package com.lanladex.loader2;

import java.io.IOException;

import app.ui.Release;

import com.lanladex.api.InstanceConnection2;
import com.lanladex.platform.Lanladex;

/**
 * Starts the program: when an instance already answers on the API socket, hands the arguments to
 * it as one command, prints its answer and exits; otherwise builds the application info from the
 * arguments and launches it.
 */
public class Loader {

	public static void main(String[] args) throws IOException, InterruptedException {
		Release info = new Release(args);
		InstanceConnection2 runningInstance;
		try {
			runningInstance = new InstanceConnection2(info::getProperty);
		} catch (IOException e) {
			new Lanladex().launch(info, args);
			return;
		}
		System.exit(runningInstance.sendAndPrint(args));
	}
}
