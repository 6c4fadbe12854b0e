/*
 * Read-only view of one call: where it goes and what it carries.
 */
package com.drarenor.app.serviceclient.rpc;

import com.drarenor.app.serviceclient.rpc.protocol.IDWInvTarget;

public interface IDWInvocation {

	IDWInvTarget getTarget();
	IDWInvMessage getMessage();
	
}
