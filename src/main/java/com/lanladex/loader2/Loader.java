package com.lanladex.loader2;

import app.ui.Release;

import com.lanladex.platform.Lanladex;

/**
 * Starts the program: builds the application info from the arguments and launches it.
 */
public class Loader {

	public static void main(String[] args) {
		new Lanladex().launch(new Release(args), args);
	}
}
