/*
 * Collects messages during a SAX parse. startDocument creates a fresh list, every element start
 * resets the shared text buffer, and characters appends to it. Each element end copies the
 * buffered text into the current messageItem by element name, and adds the item to the list when
 * its message element closes. The handler relies on field elements sitting inside a message
 * element, since message_infos is created only there.
 */
package ir.lorrera;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one messageItem per message element and adds it to arrList_message
 * when that element closes.
 */
public class messageParser extends DefaultHandler {
	StringBuilder builder;
	public ArrayList<messageItem> arrList_message = null;
	messageItem message_infos = null;

	@Override
	public void startDocument() throws SAXException
	{
		arrList_message = new ArrayList<messageItem>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// The buffer is reset on every start tag, so endElement sees only the text received since
		// the latest start tag.
		builder = new StringBuilder();
		if (localName.equals("message"))
			message_infos = new messageItem();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// Integer.parseInt throws NumberFormatException on a non-numeric or space-padded id, and
		// that ends the parse.
		if (localName.equals("id_message"))
			{message_infos.setId_message(Integer.parseInt(builder.toString()));}
		else if (localName.equals("type"))
			{message_infos.setMessageType(builder.toString());}
		else if (localName.equals("title"))
			{message_infos.setMessage_title(builder.toString());}
		else if (localName.equals("content"))
			{message_infos.setMessageContent(builder.toString());}
		else if (localName.equals("link"))
			{message_infos.setMessage_link(builder.toString());}
		else if (localName.equals("message"))
			arrList_message.add(message_infos);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		builder.append(ch, start, length);
	}
}
