/*
 * Stand-in for the data-authorisation SDK, a sign-in service that can't be had here: the SDK's own
 * screen, which finish closes; the activity it was started from stays.
 */
package com.moxie.client.manager;

public class MoxieContext {
	private boolean finished;

	public void finish() {
		finished = true;
	}
}
