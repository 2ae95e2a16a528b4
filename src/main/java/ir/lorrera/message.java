/*
 * Handles server messages for the home screen. It parses a message XML string with messageParser
 * into messageItem objects, and records message ids in tbl_message through dbpro. It also posts a
 * system notification whose tap target depends on the message type. Callers set the XML with
 * setXmlContent, call messageParser, then read the items from getListData.
 */
package ir.lorrera;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class message {
	
	private List<messageItem> xmlParserData;
	private String xmlString;
	public ArrayList<quizItem> arrList_message=null;

	private Activity act;
	
	public message(homeActivity act){
		this.act=act;
	}
	
	// insert message to tbl_message for prevent show again
	public long insert_message(int id_message,String title,String body,String link,String type){
		
		// Returns 1 in every case, whether or not a row was inserted; a row is added only when
		// get_id_message finds none for this id.
		String re;
		long result=1;
		dbpro db= new dbpro(act);
		String id;
		db.connect_to_db();
		
		re=get_id_message(id_message);
		
		id=Integer.toString(id_message);
		if(re==""){
			ContentValues values=new ContentValues();
			values.put("id_message", id);
			values.put("title", title);
			values.put("body", body);
			values.put("link", link);
			values.put("type", type);
			
			db.query_insert("tbl_message", values);
		}
		db.disconnect_from_db();
		return result;
	}
	
	// getting info from tbl_message
	public String get_id_message(int id){
		dbpro db=new dbpro(act);
		String id_str=Integer.toString(id);
		String result="";
		db.connect_to_db();
		// The id goes through code_str before being placed inside the quoted SQL literal.
		db.set_sql("select * from tbl_message where id_message='"+db.code_str(id_str)+"'");

		long res=db.query_select();
		db.disconnect_from_db();
		// Gives "" when no row matches; otherwise it gives the trimmed first column of the first
		// row.
		if(res==0)
			result="";
		else{
			 result=db.query_list.get(0)[0].trim();
		}
		return result;
	}
	
	public void shownotify(int id_message, String type,String title,String content,String link) {
		Intent nid = new Intent(act, messageActivity.class);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(link));
		// update and pm messages open the link, the others open the message list
	    PendingIntent ci;
	    // The message id is the PendingIntent request code, so each message keeps its own pending
	    // intent; FLAG_UPDATE_CURRENT refreshes it when the same id is reused.
	    if(type.compareTo("update")==0||type.compareTo("pm")==0){
	    	ci = PendingIntent.getActivity(act, id_message, browserIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	    }else{
	       ci = PendingIntent.getActivity(act, id_message, nid,PendingIntent.FLAG_UPDATE_CURRENT);
	    }
	    NotificationManager NM = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.notify_small, title, System.currentTimeMillis());
		PendingIntent.getActivity(act.getApplicationContext(), 0, nid, 0);		
		notify.setLatestEventInfo(act.getApplicationContext(), title,content,ci);
		
		// Every notification is posted with id 0, so each new one replaces the one already shown.
		NM.notify(0, notify);
		
	}
		// takes the xml content
		public void setXmlContent(String xml){
			xmlString=xml;
		}
		
		// process the xml string obtained from server and saves it into the list
		public boolean messageParser(){

			    // getBytes uses the platform default charset to turn the XML string into the input
			    // stream.
			    InputStream XMLData =new ByteArrayInputStream(xmlString.getBytes());
			    InputSource is = new InputSource(XMLData);
			    messageParser msg_parser = new messageParser();

			    try {

			        SAXParserFactory factory = SAXParserFactory.newInstance();
			        factory.setNamespaceAware(true);
			        SAXParser sp = factory.newSAXParser();
			        XMLReader reader = sp.getXMLReader();

			        // Don't resolve external entities, where the parser supports it
			        try {
			            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			        } catch (SAXException ignored) {
			        }

			        // Apply our handler
			        reader.setContentHandler(msg_parser);
			        reader.parse(is);

			    } catch (ParserConfigurationException e) {
			        e.printStackTrace();
			        // Any configuration, parse or I/O failure returns false and leaves
			        // xmlParserData as it was after the previous successful call.
			        return false;
			    } catch (SAXException e) {
			        e.printStackTrace();
			        return false;
			    } catch (IOException e) {
			        e.printStackTrace();
			        return false;
			    }

			    // Get message list
			    xmlParserData = msg_parser.arrList_message;

				
				return true;
			    

		}
		
		
		public List<messageItem> getListData(){
			return xmlParserData;
		}

}
