/*
 * Reports what happened to a JSON message, keyed by its UUID: sent, acknowledged, or an ack error.
 */
package com.pelrofen.issocket;

import org.json.JSONObject;

public interface ISSocketJSONMsgObserver {
	void jsonDidGetAck(final String msgUUID, int ms, JSONObject jsonObj, boolean eom);
	void jsonDidSend(final String msgUUID, int ms);
	void jsonDidAckError(final String msgUUID, int ms, int anErrorCode);
}
