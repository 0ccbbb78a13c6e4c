/* Stand-in for the GeTui push SDK's GTCmdMessage: the result of a command, by its action code. */
package com.igexin.sdk.message;

public class GTCmdMessage {

	private final int action;

	public GTCmdMessage(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}
}
