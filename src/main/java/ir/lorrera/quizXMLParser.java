/*
 * Reads a quiz list XML document through SAX callbacks into quizItem objects collected in
 * arrList_quiz. The SAX parser calls startDocument first, which replaces the list, then for each
 * element startElement, any number of characters calls, and endElement. builder holds the text
 * seen since the most recent start tag, and quiz_infos is the item being filled, which a closing
 * quiz tag appends. Callers read arrList_quiz after parsing ends; it stays null if no parse has
 * run.
 */
package ir.lorrera;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class quizXMLParser extends DefaultHandler {
    StringBuilder builder;
	public ArrayList<quizItem> arrList_quiz =null;    
	quizItem quiz_infos=null;
	
    @Override
	public void startDocument() throws SAXException 
    {
		arrList_quiz = new ArrayList<quizItem>();
	} 

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // A fresh builder for each start tag means a field's text is only what arrived after its
        // own tag opened, not the text of enclosing elements.
        builder = new StringBuilder();
        if (!localName.equals("lorrera_xml"))
        	{                
        	// The root lorrera_xml tag creates nothing. Only a quiz start tag begins a new item.
        	// Field tags are expected inside a quiz element, because quiz_infos is null before the
        	// first one.
        	if (localName.equals("quiz"))
        		quiz_infos=new quizItem();
        	}
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
		// The first seven names are matched ignoring case, the rest exactly, and unlisted tags are
		// ignored. Numeric fields go through Integer.parseInt, so text with spaces or non-digits,
		// such as " 12", throws NumberFormatException and stops the parse.
		if(localName.equalsIgnoreCase("question_num"))
			{quiz_infos.setQuestion_num(Integer.parseInt(builder.toString()) );}		
		else if(localName.equalsIgnoreCase("id_quiz"))
			{quiz_infos.setId_quiz(Integer.parseInt(builder.toString()) );}
		else if(localName.equalsIgnoreCase("name"))
			{quiz_infos.setQuiz_name(builder.toString());}	
		else if(localName.equalsIgnoreCase("time"))
			{quiz_infos.setQuiz_time(builder.toString());}
		else if(localName.equalsIgnoreCase("cost"))
			{quiz_infos.setQuiz_cost(builder.toString());}
		else if(localName.equalsIgnoreCase("description"))
			{quiz_infos.setQuiz_description(builder.toString());}
		else if(localName.equalsIgnoreCase("icon"))
			{quiz_infos.setQuiz_icon(builder.toString());}
		else if(localName.equals("random_question"))
			{quiz_infos.setRnd_qst(builder.toString());}
		else if(localName.equals("random_option"))
			{quiz_infos.setRnd_op(builder.toString());}
		else if(localName.equals("negative"))
			{quiz_infos.setNegative(Integer.parseInt( builder.toString() ));}			
		else if (localName.equals("quiz"))
				arrList_quiz.add(quiz_infos);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        builder.append(ch, start, length);        
    }
    
}
