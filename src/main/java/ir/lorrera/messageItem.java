/*
 * Plain mutable holder for one message's id, type, title, content and link. Each field stays null,
 * or zero for the id, until its setter runs, so a message that lacks an element keeps that
 * default.
 */
package ir.lorrera;

/**
 * Holds one server message; the parser fills it one field at a time.
 */
public class messageItem {
	/**
	 * Filled from the parsed text of the id_message element; no setter here checks or converts its
	 * value.
	 */
	private int id_message;
	private String message_type;
	private String message_title;
	private String message_content;
	private String message_link;

	public int getId_message() {
		return id_message;
	}
	public void setId_message(int id_message) {
		this.id_message = id_message;
	}
	public String getMessageType() {
		return message_type;
	}
	public void setMessageType(String message_type) {
		this.message_type = message_type;
	}
	public String getMessage_title() {
		return message_title;
	}
	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}
	public String getMessageContent() {
		return message_content;
	}
	public void setMessageContent(String message_content) {
		this.message_content = message_content;
	}
	public String getMessage_link() {
		return message_link;
	}
	public void setMessage_link(String message_link) {
		this.message_link = message_link;
	}
}
