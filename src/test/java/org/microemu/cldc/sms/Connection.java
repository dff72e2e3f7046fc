package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Tests only: an SMS gateway for MicroEmulator's Connector ("sms://"). It refuses, as a host
 * without one does, unless a test sets accept; then it records each message it sends, once
 * hold gives a permit.
 */
public class Connection implements ClosedConnection {

	public static boolean accept;
	public static Semaphore hold = new Semaphore(0);
	public static final Vector<String> sent = new Vector<String>();

	public javax.microedition.io.Connection open(final String name) throws IOException {
		if (!accept) {
			throw new ConnectionNotFoundException(name);
		}
		return new MessageConnection() {
			public Message newMessage(String type) {
				return new Text();
			}

			public void send(Message message) throws IOException {
				hold.acquireUninterruptibly();
				sent.add(name + " " + ((Text) message).text);
			}

			public void close() {
			}
		};
	}

	static class Text implements TextMessage {
		String text;

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
