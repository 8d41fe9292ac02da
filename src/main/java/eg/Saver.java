/*
 * Writes an XML fragment to a file the user picks in a Swing save dialog. The constructors choose
 * the file extension and window title, either from the fragment's first known tag or from a given
 * extension. run() shows the chooser and appends the extension, then asks checkFile about any
 * existing file. A new file, or a Replace choice, gets the fragment wrapped in an eg element with
 * each line tab-indented. An Update choice parses both the file and the fragment with NanoXML and
 * splices the fragment into the file's root. checkFile uses the frame that run() creates as its
 * dialog parent.
 */
package eg;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLBuilder;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLParserFactory;
import net.n3.nanoxml.XMLWriter;

/**
 * Class for saving Election Games io objects
 */
public class Saver implements Runnable {

    /**
     * The XML fragment to save, without the XML header or the enclosing eg element.
     */
    String xml = null;
    /**
     * Includes the leading dot. It stays null when the single-argument constructor finds none of
     * the three tags.
     */
    String extension = null;
    String title;
    File curr_dir = new File(System.getProperty("user.dir"));
    /**
     * Created in run() and used as the parent window for the chooser and the overwrite dialog.
     */
    JFrame frame;

    private static final String xmlhdr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    /**
     * Used both to split the fragment into lines and to end each written line.
     */
    private static final String ls = System.getProperty("line.separator");
    private static final String eg_element = "<eg>";
    private static final String eg_end = "</eg>";

    /** Create a Saver
     */
    public Saver(String xml) {
		// The checks run in this order, so a fragment holding both tags, such as "<simulation
		// ...><scenario ...>", gets .esim rather than .esc.
		this.xml = xml.replace('\t',' ');
        StringBuffer titleBuf = new StringBuffer("Election Games save ");

		if (xml.indexOf("<simulation") > -1) {
			extension = ".esim";
			titleBuf.append("Simulation");
		} else if (xml.indexOf("<scenario") > -1) {
			extension = ".esc";
			titleBuf.append("Scenario");
		} else if (xml.indexOf("<group") > -1) {
			extension = ".egr";
			titleBuf.append("Groups");
		}
        title = titleBuf.toString();
    }

    /** Create a Saver with current directory
     */
    public Saver(String xml, File curr_dir) {
        this(xml);
        this.curr_dir = curr_dir;
    }

    /** Create a Saver with XML data and extension
     */
    public Saver(String xml, String extension) {
        this.xml = xml;
        StringBuffer titleBuf = new StringBuffer("Election Games save ");
        // For example, "esc" becomes ".esc". An extension other than the three known ones leaves
        // the title without a type suffix.
        if (!extension.startsWith("."))
            extension = new StringBuffer(".").append(extension).toString();
        this.extension = extension;
        if (extension.equals(".esim"))
            titleBuf.append("Simulation");
        else if (extension.equals(".esc"))
            titleBuf.append("Scenario");
        else if (extension.equals(".egr"))
            titleBuf.append("Groups");
        title = titleBuf.toString();
    }

    /**
     * Returns null when the file does not exist; otherwise shows a dialog and returns the chosen
     * option label.
     */
    private String checkFile(File file) {
        if (!file.exists()) {
            return null;
        }
        String name = file.getName();
        // Takes the text after the last dot, so "a.b.esc" gives "esc". A name with no dot gives
        // the whole name, because lastIndexOf returns -1.
        String extension = name.substring(name.lastIndexOf(".") + 1);
        String type;
        if (extension.equals("esim"))
            type = "simulation";
        else if (extension.equals("egr"))
            type = "group";
        else if (extension.equals("esc"))
            type = "scenario";
        else
            type = "Unknown type";

        JOptionPane pane = new JOptionPane(
            "<html><head>" +
            "<style type=\"text/css\">b { font: 13pt \"Lucida Grande\" }" +
			"p { font: 11pt \"Lucida Grande\"; margin-top: 8px }" +
			"</style></head>" +
            "<b>File Exists</b><p>" +
            "A file named \"" + file.getName() + "\" already exists.<br>" +
            "Update file with " + type + " , or,<br>" +
			"Replace existing file?",
            JOptionPane.WARNING_MESSAGE);
        Object[] options = new Object[] { "Cancel", "Replace", "Update" };
        pane.setOptions(options);
        // Update is the preselected button.
        pane.setInitialValue(options[2]);

        JDialog dialog = pane.createDialog(frame, "Warning: File exists");
        dialog.setVisible(true);
        // Returns the chosen option label; closing the dialog without a choice counts as
        // "Cancel". Null is returned only when no file exists, which the caller takes as a plain
        // write.
        return pane.getValue() instanceof String ? (String)pane.getValue() : "Cancel";
    }


    /** Create a Saver with XML data, extension, and current directory
     */
    public Saver(String xml, String extension, File curr_dir) {
        this(xml, extension);
        this.curr_dir = curr_dir;
    }


    /** Save the XML data to the specified file
     */
    @Override
    public void run() {

        frame = new JFrame(title);

        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(ElectionGames.getCurrentDirectory());

        int rc = chooser.showSaveDialog(frame);
        if (rc != JFileChooser.APPROVE_OPTION) {
            frame.dispose();
            return;
        }
        
        // Stores the chosen directory so the next chooser opens there.
        if (!chooser.getCurrentDirectory().equals(ElectionGames.getCurrentDirectory()))
            ElectionGames.setCurrentDirectory(chooser.getCurrentDirectory());

        // FIXME: check to see if appending extension creates a directory already
        // exists error
        StringBuffer savepath = new StringBuffer(chooser.getSelectedFile().getPath());
		String p = savepath.toString();
		// Any of the three known extensions counts, even one that differs from this Saver's. For a
		// scenario, "votes" becomes "votes.esc", while "votes.egr" is kept as typed.
		boolean setExtension =
			p.endsWith(".esim") || p.endsWith(".esc") || p.endsWith(".egr");
        
		if (!setExtension && !p.endsWith(extension))
			savepath.append(extension);

        String option;
        // Cancel matches neither branch, so nothing is written.
        if ((option = checkFile(new File(savepath.toString()))) == null ||
            (option.equals("Replace"))) {

			StringBuffer xml_out = new StringBuffer(xmlhdr)
				.append(ls).append(eg_element).append(ls);

			// The separator is put inside a character class, so each of its characters splits on
			// its own. With "\r\n", "a\r\nb" splits into "a", "", "b".
			String lines[] = xml.split(new StringBuilder("[").append(ls).append("]").toString());
		
			for (int i = 0; i < lines.length; i++) {
				// Each fragment line is indented one tab inside the eg element.
				xml_out.append("\t").append(lines[i]).append(ls);
			}
			xml_out.append(eg_end).append(ls);

            try {
                BufferedWriter os = new BufferedWriter(new FileWriter(savepath.toString()));
                os.write(xml_out.toString(), 0, xml_out.length());
                os.close();
            } catch (IOException ioe) {
                // A write failure is only printed; the user gets no dialog.
                ioe.printStackTrace();
            }
        } else if (option.equals("Update")) {
            // Read the file re-converting it into an XML object.
            // On Windows the file is read through a buffered stream.
            try {
                IXMLReader reader = null;
                IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
                if (System.getProperty("os.name").startsWith("Windows")) {
					BufferedInputStream bis =
						new BufferedInputStream(new FileInputStream(savepath.toString()));
					reader = new StdXMLReader(bis);
				} else {
                    reader = StdXMLReader.fileReader(savepath.toString());
				}

                parser.setReader(reader);
                XMLElement xml_file;
                StdXMLBuilder builder = new StdXMLBuilder();
                parser.setBuilder(builder);
                // The root element of the existing file; its direct children are the saved
                // elements.
                xml_file = (XMLElement)parser.parse();

                XMLElement xml_in = parse(xml);
                String type = xml_in.getName();
                // The two defaults differ, so an element without a name attribute never matches a
                // child that also lacks one.
                String name = xml_in.getAttribute("name","no such");
                // The count is read once. This holds because the replace branch removes one child,
                // inserts one and then breaks out of the loop.
                int cnt = xml_file.getChildrenCount();
                int insert_idx = 0;
                boolean updated = false;

                for (int i = 0; i < cnt; i++) {
                    IXMLElement child = xml_file.getChildAtIndex(i);
                    // A child with the same element name and name attribute is replaced in place.
                    // Otherwise insert_idx tracks where the new element goes: after the last
                    // element of its type, else before the last child for simulation, and after
                    // the last group, or last group or scenario, for the others.
                    if (child.getName().equals(type) &&
                        child.getAttribute("name","NULL").equals(name)) {
                        xml_file.removeChild(child);
                        xml_file.insertChild(xml_in, i);
                        updated = true;
                        break;
                    } else if (child.getName().equals(type)) {
                        insert_idx = i + 1;
                    } else if (type.equals("simulation")) {
                        if (cnt == 0)
                            insert_idx = 0;
                        else
                            insert_idx = cnt - 1;
                    } else if (type.equals("group")) {
                        if (child.getName().equals("group"))
                            insert_idx = i + 1;
                    } else if (type.equals("scenario")) {
                        if (child.getName().equals("group") ||
                            child.getName().equals("scenario"))
                        insert_idx = i + 1;
                    }
                }
              if (!updated)
                  xml_file.insertChild(xml_in, insert_idx);
              // The file is opened for writing only after both parses succeed. A bad fragment
              // makes parse return null, so getName throws first and leaves the file untouched.
              FileWriter file_writer = new FileWriter(savepath.toString());
              XMLWriter writer = new XMLWriter(file_writer);
              // XMLWriter flushes what it writes but never closes the file.
              writer.write(xml_file, true);
              file_writer.close();
            } catch (Throwable tossed) {
                tossed.printStackTrace();
            }
        }
    }

    /** Parse XML data into an XMLElement
     */
    private XMLElement parse(String xml) {
        // Builds an element tree from the in-memory fragment; any failure is printed and null is
        // returned.
        try {
            IXMLReader reader = new StdXMLReader(new StringReader(xml));
            IXMLParser parser = XMLParserFactory.createDefaultXMLParser();

            parser.setReader(reader);
            StdXMLBuilder builder = new StdXMLBuilder();
            parser.setBuilder(builder);
            return (XMLElement)parser.parse();
        } catch(Throwable tossed) {
            tossed.printStackTrace();
            return null;
        }
    }
}
