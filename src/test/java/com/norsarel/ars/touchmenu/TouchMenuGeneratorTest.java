/*
 * Tests TouchMenu.main in a separate JVM that uses the test class path. The JVM starts in a fresh
 * temporary folder holding touchMenu.txt and touchmenu.xml. generate returns the exit code,
 * standard output, standard error and the path of the file that caught standard output. The first
 * test loads that file back with loadXml and checks the panels, buttons and actions built from
 * each record. The shipped template, read once into BASE, is the XML the generator works on.
 */
package com.norsarel.ars.touchmenu;

import static com.norsarel.ars.touchmenu.RecordingPos.button;
import static com.norsarel.ars.touchmenu.RecordingPos.panel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * TouchMenu.main, the dynamic-panel generator, run as a program in a folder of its own.
 */
public class TouchMenuGeneratorTest {

	private static final String BASE = new String(readAll(new File(TouchMenuManager.TM_XML_TEMPLATE)), StandardCharsets.UTF_8);

	private static byte[] readAll(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (Exception e) {
			// Turns any read failure into a test failure, including the read of BASE at class
			// load.
			throw new AssertionError(e);
		}
	}

	/** Runs the generator in a new folder holding the given files; returns exit code, stdout, stderr. */
	private static String[] generate(String records, String touchmenuXml) throws Exception {
		File folder = Files.createTempDirectory("generator").toFile();
		if (records != null) {
			Files.write(new File(folder, "touchMenu.txt").toPath(), records.getBytes(StandardCharsets.UTF_8));
		}
		Files.write(new File(folder, "touchmenu.xml").toPath(), touchmenuXml.getBytes(StandardCharsets.UTF_8));
		File out = new File(folder, "out.xml");
		File err = new File(folder, "err.txt");
		// Starting a new process gives the generator its own exit code and its own working folder,
		// the one that holds the input files.
		Process process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), TouchMenu.class.getName())
				.directory(folder).redirectOutput(out).redirectError(err).start();
		int exit = process.waitFor();
		// Index 3, the output path, lets a test load the generated XML.
		return new String[] { "" + exit, new String(readAll(out), StandardCharsets.UTF_8), new String(readAll(err), StandardCharsets.UTF_8), out.getPath() };
	}

	private static List<String> actions(String buttonId) {
		List<String> actions = new ArrayList<String>();
		for (TouchMenuAction action : button(buttonId).getActions()) {
			actions.add(action.getType() + " " + action.getParam());
		}
		return actions;
	}

	@Test
	public void theRecordsBecomePanelsBetweenTheMarkers() throws Exception {
		// The template has no markers, so they are inserted just before the closing paneltable
		// tag.
		String base = BASE.replace("   </paneltable>", "   <!--DYNAMIC PANELS BEGIN-->\n   <!--DYNAMIC PANELS END-->\n   </paneltable>");
		// P records make panels and B records make buttons on the panel named after the letter. A
		// B record's fields are goto, label, codes, send code, idc text and alignment. The last
		// record names a panel that has no P record, and the comment line is skipped.
		String[] run = generate("# bevande\n"
				+ "PDrinks;10,10,10,10,5,5,200,100\n"
				+ "PSizes;10,10,10,10,5,5,200,100\n"
				+ "BDrinks;Sizes,Drinks;Cola;8002;;;LT\n"
				+ "BDrinks;;Acqua;8001,8003;9001;CARD;RB\n"
				+ "BSizes;next;Piccola;9101;;;\n"
				+ "BSizes;Drinks;Torna;;;;\n"
				+ "BNone;;Orfano;1;;;\n", base);
		assertEquals("0", run[0]);
		// The orphan button is reported on standard error, yet the exit code stays 0.
		assertTrue(run[2].contains("Errore: Pannello None non creato! Manca record 'P'"));
		// Everything before the begin marker and after the end marker is copied unchanged.
		assertTrue(run[1].startsWith(base.substring(0, base.indexOf("<!--DYNAMIC PANELS BEGIN-->"))));
		assertTrue(run[1].trim().endsWith(base.substring(base.indexOf("<!--DYNAMIC PANELS END-->")).trim()));

		TouchMenu touchMenu = TouchMenu.getInstance();
		assertTrue(touchMenu.loadXml(run[3], "panelMain"));
		assertTrue(touchMenu.getMapPanels().keySet().containsAll(Arrays.asList("panelMain", "panelTotal", "Drinks", "Sizes")));
		assertEquals(Arrays.asList(button("Drinks_0"), button("Drinks_1")), panel("Drinks").getButtons());
		assertEquals(new Rectangle(10, 10, 200, 100), button("Drinks_0").getButtonBounds());
		// The second button's x is 10 + 200 + 5 = 215: the first button's x and width, plus a gap
		// of 5 from the record.
		assertEquals(new Rectangle(215, 10, 200, 100), button("Drinks_1").getButtonBounds());
		assertEquals("Cola", button("Drinks_0").getLabelText());
		// A goto of Sizes,Drinks goes to Sizes and stores the way back as nextDrinks_0. The
		// actions are framed by begin and status.
		assertEquals(Arrays.asList("begin begin", "sell 8002", "goto Sizes", "map calledByDrinks_0;Cola", "map nextDrinks_0;Drinks", "map createEndAction;0", "status status"),
				actions("Drinks_0"));
		assertEquals(Arrays.asList("sell 8001", "sell 8003", "send 9001", "idc CARD"), actions("Drinks_1"));
		// A goto of next gives gotonext. A button with no code that goes to Drinks ends with
		// reset, break and end instead of status.
		assertEquals(Arrays.asList("sell 9101", "gotonext gotonext", "status status"), actions("Sizes_0"));
		assertEquals(Arrays.asList("goto Drinks", "reset 0", "break break", "end end"), actions("Sizes_1"));
		// LT and RB become LEFT TOP and RIGHT BOTTOM.
		assertTrue(run[1].contains("<horizontalAlignment>LEFT</horizontalAlignment>\n         <verticalAlignment>TOP</verticalAlignment>"));
		assertTrue(run[1].contains("<horizontalAlignment>RIGHT</horizontalAlignment>\n         <verticalAlignment>BOTTOM</verticalAlignment>"));
	}

	@Test
	public void aMissingRecordFileOrMissingMarkersAreReported() throws Exception {
		String[] run = generate(null, BASE);
		// Without touchMenu.txt the generator exits with 255.
		assertEquals("255", run[0]);
		assertTrue(run[2].contains("File touchMenu.txt non trovato"));
		run = generate("PDrinks;;\n", BASE);
		// When there are records but no markers, the error goes to standard error and nothing goes
		// to standard output.
		assertTrue(run[2].contains("Dynamic Panels not supported in touchmenu.xml!"));
		assertEquals("", run[1]);
	}
}
