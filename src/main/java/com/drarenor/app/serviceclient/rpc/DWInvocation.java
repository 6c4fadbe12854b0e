/*
 * Pairs a required target with a message to form one call for an invoker. The message may be
 * passed as null and is then created empty on first access, so getMessage never returns null.
 */
package com.drarenor.app.serviceclient.rpc;

import com.drarenor.app.serviceclient.rpc.protocol.IDWInvTarget;

import java.util.Objects;

public class DWInvocation implements IDWInvocation {

	private DWInvTarget target;
	private DWInvMessage message;
	
	public DWInvocation(DWInvTarget target, DWInvMessage message) {
		Objects.requireNonNull(target);
		this.target = target;
		this.message = message;
	}

	@Override
	public IDWInvTarget getTarget() {
		return this.target;
	}

	@Override
	public IDWInvMessage getMessage() {
		// Creates the message lazily and keeps it, so later calls see the same instance.
		if(Objects.isNull(this.message))
			this.message = new DWInvMessage();
		return this.message;
	}

}
