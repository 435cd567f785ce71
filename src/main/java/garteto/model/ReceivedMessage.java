package garteto.model;

import android.database.Cursor;

/**
 * Records that a message went to a receiver, with its send time. It is built from arguments or
 * from a database row with the receiver_id and date_sent columns. The no-argument constructor
 * leaves the receiver null and the time 0.
 */
public class ReceivedMessage {

	public ReceivedMessage() {
	}

	public ReceivedMessage(String receiverId, long dateSent) {
		this.receiverId = receiverId;
		this.dateSent = dateSent;
	}

	public ReceivedMessage(Cursor curs) {
		this.receiverId = curs.getString(curs.getColumnIndex("receiver_id"));
		this.dateSent = curs.getLong(curs.getColumnIndex("date_sent"));
	}

	public String receiverId;
	public long dateSent;
}
