package xmlscript;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the installed server's lib/xmlscript.jar. Called as -i FILE -s XPATH VALUE, it
 * sets the text of every node that XPATH selects in FILE to VALUE and writes FILE back.
 */
public class XmlScript {
    public static void main(String[] args) throws Exception {
        String file = null;
        String xpath = null;
        String value = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-i")) {
                file = args[++i];
            } else if (args[i].equals("-s")) {
                xpath = args[++i];
                value = args[++i];
            }
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
        NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODESET);
        for (int i = 0; i < nodes.getLength(); i++) {
            nodes.item(i).setTextContent(value);
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(file)));
    }
}
