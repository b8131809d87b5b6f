/*
 * Result of one server reply: a success flag, plus error text or a message.
 */
package com.pet.socket.core;

import java.io.Serializable;

public class RspBundle implements Serializable {
	public boolean result;
	public String error;
	public String message;
}
