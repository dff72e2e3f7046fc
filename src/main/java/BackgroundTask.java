import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the activation SMS, cmd to addr, away from the game loop. status: 4 while sending, 1
 * when sent, 2 when no connection opens, 3 when the send fails; the screens set it back to 0.
 */
public final class BackgroundTask implements Runnable {

	public String cmd;
	public String addr;
	public int status;

	public final void run () {
		status = 4;
		MessageConnection connection;
		try {
			connection = (MessageConnection) Connector.open ("sms://" + addr);
		} catch (Exception ex) {
			ex.printStackTrace();
			status = 2;
			return;
		}
		try {
			TextMessage message = (TextMessage) connection.newMessage (MessageConnection.TEXT_MESSAGE);
			message.setPayloadText (cmd);
			connection.send (message);
			status = 1;
		} catch (Exception ex) {
			ex.printStackTrace();
			status = 3;
		}
		try {
			connection.close ();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
