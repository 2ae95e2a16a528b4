/*
 * SAX handler that turns a quiz XML document into a list of questionItem objects. A "question"
 * start tag creates a fresh item, and the title and option start tags copy their id attributes
 * into it. characters collects element text, endElement converts that text into the matching
 * field, and a closing "question" tag appends the finished item. startDocument recreates the list,
 * so it holds only the most recent parse.
 */
package ir.lorrera;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class installQuizXMLParser extends DefaultHandler{
	
	//========
	public ArrayList<questionItem> arrList_question=null;
	questionItem question_infos = null;
	//========
	StringBuilder builder;
	
	// Overriding the startDocument() method (to be called as soon as the XML parsing starts)
	public void startDocument() throws SAXException 
	{  
		// Create a list to keep all my data
		arrList_question = new ArrayList<questionItem>();
	}
	
	/**
	 * The builder is reset at every start tag, so at endElement it holds only the text written
	 * after the latest start tag; this gives exact values for leaf elements such as level or
	 * option0.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{    
		// Initialize the string builder
		builder = new StringBuilder();
    
		// Skipping the "root" tag
		if (!localName.equals("lorrera_xml")) 
		{     
			if (localName.equals("question")) 
			{
    	    
				// Create a new instance of questionItem class
				question_infos = new questionItem();
			} else if (localName.equals("question_title"))
			{
				// Title and option tags expect a question element to have opened first. If
				// id_question is not an integer, the NumberFormatException propagates out of the
				// parse.
				question_infos.setId_question(Integer.parseInt(attributes.getValue("id_question")));
			}else if (localName.equalsIgnoreCase("option0")){
				question_infos.setId_option0(attributes.getValue("id_option0"));

			}else if(localName.equalsIgnoreCase("option1")){
				question_infos.setId_option1(attributes.getValue("id_option1"));
			}else if(localName.equalsIgnoreCase("option2")){
				question_infos.setId_option2(attributes.getValue("id_option2"));
				
			}else if(localName.equalsIgnoreCase("option3")){
				question_infos.setId_option3(attributes.getValue("id_option3"));
			}
		}
	}
  
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{     
	   	// The level, type, direction and answer values go through Integer.parseInt, so an empty
	   	// element or one padded with whitespace throws instead of being skipped.
	   	if (localName.equalsIgnoreCase("level")) 
		{
			question_infos.setLevel(Integer.parseInt(builder.toString()));
		}else if (localName.equalsIgnoreCase("type"))
		{
			question_infos.setType(Integer.parseInt(builder.toString()));
		}else if (localName.equalsIgnoreCase("direction"))
		{
			question_infos.setDir(Integer.parseInt(builder.toString()));
		}else if(localName.equalsIgnoreCase("question_title")){
			question_infos.setQuestion_title(builder.toString());
       } else if(localName.equalsIgnoreCase("option0")) 
        {
        	question_infos.setOption0(builder.toString());
         
       }else if(localName.equalsIgnoreCase("option1")){
    	   question_infos.setOption1(builder.toString());
       }else if(localName.equalsIgnoreCase("option2")){
    	   question_infos.setOption2(builder.toString());
       }else if(localName.equalsIgnoreCase("option3")){
    	   question_infos.setOption3(builder.toString());
       }else if(localName.equalsIgnoreCase("answer")){
    	   question_infos.setAnswer(Integer.parseInt(builder.toString()));
       } else if (localName.equals("question")) 
        {
        	
        	// Each closing question tag adds the current object once; the next question tag
        	// replaces the reference with a new instance, so entries already in the list are left
        	// untouched.
        	arrList_question.add(question_infos);
        }
    }

	public void characters(char[] ch, int start, int length) throws SAXException 
    {
        builder.append(ch, start, length);
    }
}
