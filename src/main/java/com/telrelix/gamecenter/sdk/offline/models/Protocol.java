/*
 * Pairs an eagerly created ProtocolHead with a body of any type.
 */
package com.telrelix.gamecenter.sdk.offline.models;

public class Protocol<T> {

	public ProtocolHead head = new ProtocolHead();

	public T body;
}
