/*
 * Receives the events of one ISSocketAndroid connection, from DNS resolution and connecting
 * through authentication, sending, receiving, ack errors, read timeouts and ping tests to finish
 * or failure. ISSocketAndroid implements this interface itself, re-posts each event onto its
 * shared callback thread, and calls the implementation passed at connect from there.
 */
package com.pelrofen.issocket;

public interface ISSocketAndroidCallback {
	public void socketDidResolvedDNS(ISSocketAndroid anSocket, byte[] dnsRet);
	public void socketDidConnectedToHost(ISSocketAndroid anSocket);
	public void socketWillSendAuthenticationChallenge(ISSocketAndroid anSocket);
	public void socketDidReceiveAuthenticationChallenge(ISSocketAndroid anSocket);
	public void socketDidFailedWithError(ISSocketAndroid anSocket, int anErrorCode);
	public void socketDidFinishLoading(ISSocketAndroid anSocket);
	public void socketAckError(ISSocketAndroid anSocket, int identify, int anErrorCode);
	public void socketDidSendBytes(ISSocketAndroid anSocket, int bytesWritten, int totalBytesWritten, int identify);
	public void socketDidReceiveData(ISSocketAndroid anSocket, byte[] someBytes, int identify, boolean aSingleEOM);
	public void socketDidReadTimeout(ISSocketAndroid anSocket);
	public void socketIsReadyToWriteData(ISSocketAndroid anSocket);
	public void socketDidPingTestToHost(ISSocketAndroid anSocket, String anAPI, long aRountTripTime, long aServerDelay);
}
