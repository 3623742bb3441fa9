/*
 * Drives TouchMenuEditor end to end through its numbered menu commands. Its dialogs are answered
 * from one background thread that polls for a showing dialog and acts on it on the event thread.
 * The tests run in name order and build on each other: b opens the configuration, c to g move,
 * edit, add and delete in it, h saves and reloads it, and k and l replace it with the template and
 * with a trimmed copy. The file's bytes are read before any test and written back after all of
 * them, because the save and new-file commands overwrite it.
 */
package com.norsarel.ars.touchmenu.editor;

import static com.norsarel.ars.touchmenu.RecordingPos.button;
import static com.norsarel.ars.touchmenu.RecordingPos.onEdt;
import static com.norsarel.ars.touchmenu.RecordingPos.panel;
import static com.norsarel.ars.touchmenu.RecordingPos.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norsarel.ars.touchmenu.TouchMenu;
import com.norsarel.ars.touchmenu.TouchMenuAction;
import com.norsarel.ars.touchmenu.TouchMenuManager;
import com.norsarel.ars.touchmenu.TouchMenuMenuButton;
import com.norsarel.ars.touchmenu.TouchMenuMenuPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * TouchMenuEditor driven through its menu commands, its dialogs answered as a user would. It
 * writes conf/ of the tests' working directory, which is put back afterwards.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TouchMenuEditorTest {

	/**
	 * The editor's working file, resolved against the working directory.
	 */
	private static final File XML = new File(TouchMenuManager.TM_XML_FILENAME);
	/**
	 * The file's bytes from before the tests, which putBack writes back.
	 */
	private static byte[] original;
	private static TouchMenuEditor editor;
	/**
	 * A single thread, so dialog answers are handled one at a time in the order they were
	 * submitted.
	 */
	private static ExecutorService answers = Executors.newSingleThreadExecutor();

	@BeforeClass
	public static void start() throws Exception {
		// Read before main runs, so these are the bytes on disk before the editor touches
		// anything.
		original = Files.readAllBytes(XML.toPath());
		// The editor is created through main on the event thread, then fetched as the singleton
		// the tests drive.
		onEdt(() -> TouchMenuEditor.main(new String[0]));
		editor = TouchMenuEditor.getInstance();
	}

	@AfterClass
	public static void putBack() throws Exception {
		Files.write(XML.toPath(), original);
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test((T) c)) {
				return (T) c;
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for the next dialog showing a T, hands it to the user's answer, returns what it showed. */
	private static <T extends Component> Future<Object> answer(Class<T> type, java.util.function.Function<T, Object> user) {
		return answers.submit(() -> {
			// Polls every 50 ms for up to 10 s. If no dialog shows, the AssertionError fails the
			// future, and get() rethrows it wrapped in an ExecutionException.
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					// Only showing JDialogs are searched, so the editor's own frame is never
					// matched.
					T found = w instanceof JDialog && w.isShowing() ? find((Container) w, type, c -> true) : null;
					if (found != null) {
						Object[] shown = new Object[1];
						// The answer runs on the event thread, and its return value is passed out
						// through the array.
						SwingUtilities.invokeAndWait(() -> shown[0] = user.apply(found));
						return shown[0];
					}
				}
				Thread.sleep(50);
			}
			throw new AssertionError("no dialog");
		});
	}

	private static Future<Object> answerOption(int option) {
		// Setting the value answers the pane as if the user had clicked that option. The message
		// it displayed is returned for the caller to check.
		return answer(JOptionPane.class, pane -> {
			Object message = pane.getMessage();
			pane.setValue(option);
			return message;
		});
	}

	private static void command(int command) throws Exception {
		// The command number is sent as the action command string, on the event thread.
		onEdt(() -> editor.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "" + command)));
	}

	/** Runs a command whose dialog the user answers with option; returns what the dialog said. */
	private static Object command(int command, int option) throws Exception {
		// Submitted before the command runs, so the poller is already looking when the dialog
		// opens.
		Future<Object> answered = answerOption(option);
		command(command);
		return answered.get();
	}

	private static void open() throws Exception {
		open(XML);
	}

	private static void open(File file) throws Exception {
		// Command 11 opens a file chooser, which this answer fills with the absolute path and
		// approves.
		Future<Object> chosen = answer(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(file.getAbsoluteFile());
			chooser.approveSelection();
			return null;
		});
		command(11);
		chosen.get();
	}

	@SuppressWarnings("unchecked")
	private static <T> JList<T> list(Class<T> type) {
		// Matches the first JList whose first element is of the given type. An empty list never
		// matches, so the list must hold at least one item.
		return find(editor.getContentPane(), JList.class, l -> l.getModel().getSize() > 0 && type.isInstance(l.getModel().getElementAt(0)));
	}

	private static <T> List<T> items(JList<T> list) {
		List<T> items = new ArrayList<T>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			items.add(list.getModel().getElementAt(i));
		}
		return items;
	}

	private static TouchMenuEditorPanel canvas() {
		// The first TouchMenuEditorPanel in the content pane, where the previews are checked to
		// sit.
		return find(editor.getContentPane(), TouchMenuEditorPanel.class, p -> true);
	}

	private static void select(Component object) throws Exception {
		// A single left click at 5,5 inside the component, dispatched straight to it on the event
		// thread.
		onEdt(() -> object.dispatchEvent(new MouseEvent(object, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	/** Waits up to 3 s for the focus to reach expected; returns the focus owner then. */
	private static Component focusOwner(Component expected) throws Exception {
		KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Stops polling once expected has focus or 3 s have passed. It returns whatever holds
		// focus at that point, even if the wait ran out.
		for (long end = System.currentTimeMillis() + 3000; focus.getFocusOwner() != expected && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		return focus.getFocusOwner();
	}

	private static DefaultTableModel table(String firstColumn) {
		// The property and action tables are told apart by their first column header.
		TouchMenuEditorTable table = find(editor.getContentPane(), TouchMenuEditorTable.class, t -> t.getColumnName(0).equals(firstColumn));
		return (DefaultTableModel) table.getModel();
	}

	private static int row(DefaultTableModel model, String property) {
		for (int i = 0; i < model.getRowCount(); i++) {
			if (model.getValueAt(i, 0).equals(property)) {
				return i;
			}
		}
		// Fails with the property's name when no row's first cell matches it.
		throw new AssertionError(property);
	}

	private static void edit(String property, Object value) throws Exception {
		DefaultTableModel model = table("Property");
		// Sets the value cell, column 1, of the property's row, as a user editing the table would.
		onEdt(() -> model.setValueAt(value, row(model, property), 1));
	}

	@Test
	public void a_withNoFileOpenTheCommandsSayNoXmlIsOpen() throws Exception {
		// Commands 12, 13, 30 and 31 each show this same message while no XML is open. Command 40
		// shows version text.
		for (int command : new int[] { 12, 13, 30, 31 }) {
			assertEquals("Nessun XML aperto.", command(command, JOptionPane.OK_OPTION));
		}
		assertTrue(command(40, JOptionPane.OK_OPTION).toString().startsWith("TouchMenu Ver. 1.20.0527"));
	}

	@Test
	public void b_openListsThePanelsAndButtonsAndPreviewsThePanel() throws Exception {
		// Opening the file lists one entry for each panel and each button in the loaded menu.
		open();
		List<TouchMenuMenuPanel> panels = items(list(TouchMenuMenuPanel.class));
		assertEquals(TouchMenu.getInstance().getMapPanels().size(), panels.size());
		assertEquals(TouchMenu.getInstance().getMapButtons().size(), items(list(TouchMenuMenuButton.class)).size());
		// Selecting a panel in its list previews it on the canvas.
		onEdt(() -> list(TouchMenuMenuPanel.class).setSelectedValue(panel("panelMain"), true));
		assertTrue(panel("panelMain").isShowing());
		assertTrue(button("btnAcqua").isShowing());
		TouchMenu touchMenu = TouchMenu.getInstance();
		// The display, total, status bar and journal of the opened file are moved into the canvas
		// as previews.
		for (Component preview : new Component[] { touchMenu.getTouchMenuDisplay(), touchMenu.getTouchMenuTotal(), touchMenu.getTouchMenuStatusBar(), touchMenu.getTouchMenuJournal() }) {
			assertTrue(preview.getClass().getName(), preview.isShowing() && preview.getParent() == canvas());
		}
		// The stored label is "Totale $TOTALE$", as test h reads back, but the shown text has an
		// amount in place of the placeholder.
		assertTrue(shown(button("buttonTotal")).contains(">Totale 121.20<"));
		assertEquals(801, canvas().getWidth());
		// Selecting a button in its list brings up the panel that holds it.
		onEdt(() -> list(TouchMenuMenuButton.class).setSelectedValue(button("btnCola"), true));
		assertTrue(panel("panelDrinks").isShowing());
	}

	@Test
	public void c_arrowKeysMoveAndARightClickFollowsTheGoto() throws Exception {
		TouchMenuMenuButton cola = button("btnCola");
		Rectangle before = cola.getBounds();
		// the user chooses the panel in its list, which takes the focus, then clicks the button once
		JList<TouchMenuMenuPanel> panels = list(TouchMenuMenuPanel.class);
		// Tab 0 is selected, then the current panel's cell is pressed, as a user would.
		onEdt(() -> {
			editor.selectTab(0);
			Rectangle cell = panels.getCellBounds(panels.getSelectedIndex(), panels.getSelectedIndex());
			panels.dispatchEvent(new MouseEvent(panels, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
		});
		// Waits for the list to own focus, so that the click on cola then moves focus to the
		// button.
		focusOwner(panels);
		select(cola);
		Component owner = focusOwner(cola);
		onEdt(() -> {
			// Right moves the button 1 pixel and Shift+Down moves it 5, giving x+1 and y+5 with
			// the size unchanged.
			owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
			owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals(new Rectangle(before.x + 1, before.y + 5, before.width, before.height), cola.getButtonBounds());
		TouchMenuMenuButton indietro = button("btnIndietro");
		// A right click, flagged as a popup trigger, on btnIndietro follows its goto to panelMain,
		// and the editor's current panel follows too.
		onEdt(() -> indietro.dispatchEvent(new MouseEvent(indietro, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
		assertTrue(panel("panelMain").isShowing());
		assertEquals(panel("panelMain"), editor.getTmMenuPanel());
	}

	@Test
	public void d_propertyCellsReachTheSelectedButtonAndPanel() throws Exception {
		TouchMenuMenuButton acqua = button("btnAcqua");
		select(acqua);
		// Rows are matched by the exact text in the Property column, so the indented "     Stile"
		// has to keep its spaces.
		edit("Testo", "Acqua frizzante");
		edit("Colore", "1,2,3,4");
		// Coordinate is read as x,y,width,height.
		edit("Coordinate", "20,30,100,50");
		edit("     Stile", "Italic");
		assertEquals("Acqua frizzante", acqua.getLabelText());
		assertEquals(new Color(1, 2, 3, 4), acqua.getButtonColor());
		assertEquals(new Rectangle(20, 30, 100, 50), acqua.getBounds());
		assertEquals(Font.ITALIC, acqua.getLabelFont().getStyle());
		select(panel("panelMain"));
		// The same Colore row now edits the selected panel, whose XML writes it as
		// background_color.
		edit("Colore", "9,8,7,255");
		assertTrue(panel("panelMain").toXml().contains("<background_color>9,8,7,255</background_color>"));
	}

	@Test
	public void e_theActionTableEditsTheButtonsActions() throws Exception {
		TouchMenuMenuButton caffe = button("btnCaffe");
		select(caffe);
		// The table headed "id" holds the actions. btnCaffe starts with one action, so "+" makes
		// two rows.
		DefaultTableModel actions = table("id");
		TouchMenuEditorTable actionTable = find(editor.getContentPane(), TouchMenuEditorTable.class, t -> t.getModel() == actions);
		// The +, -, < and > buttons sit in the container two levels above the table.
		Container bar = actionTable.getParent().getParent();
		Predicate<String> click = text -> {
			find(bar, AbstractButton.class, b -> b.getText().equals(text)).doClick();
			return true;
		};
		onEdt(() -> click.test("+"));
		assertEquals(2, actions.getRowCount());
		onEdt(() -> {
			// Row 1 is selected before its type changes. Choosing the type begin puts begin in the
			// param cell.
			actionTable.changeSelection(1, 1, false, false);
			actions.setValueAt("begin", 1, 1);
		});
		assertEquals("begin", actions.getValueAt(1, 2));
		onEdt(() -> {
			actions.setValueAt("goto", 1, 1);
			// A panel given as a goto's param is kept so that the action reads "goto panelSizes".
			actions.setValueAt(panel("panelSizes"), 1, 2);
		});
		assertEquals("goto panelSizes", caffe.getActions().get(1).getType() + " " + caffe.getActions().get(1).getParam());
		// "<" moves the selected action up one place and ">" moves it back. "-" then removes it,
		// leaving the original send.
		onEdt(() -> click.test("<"));
		assertEquals(Arrays.asList("goto", "send"), types(caffe));
		onEdt(() -> click.test(">"));
		assertEquals(Arrays.asList("send", "goto"), types(caffe));
		onEdt(() -> click.test("-"));
		assertEquals(Arrays.asList("send"), types(caffe));
	}

	private static List<String> types(TouchMenuMenuButton button) {
		List<String> types = new ArrayList<String>();
		for (TouchMenuAction action : button.getActions()) {
			types.add(action.getType());
		}
		return types;
	}

	@Test
	public void f_addAPanelAndAButton() throws Exception {
		int panels = list(TouchMenuMenuPanel.class).getModel().getSize();
		command(30);
		assertEquals(panels + 1, list(TouchMenuMenuPanel.class).getModel().getSize());
		TouchMenuMenuPanel added = editor.getTmMenuPanel();
		assertEquals("Nuovo Pannello", added.getDescription());
		assertTrue(added.isShowing());
		command(31);
		TouchMenuMenuButton button = added.getButtons().get(0);
		assertTrue(button.isShowing());
		assertEquals("Nuovo", button.getLabelText());
		assertTrue(items(list(TouchMenuMenuButton.class)).contains(button));
	}

	@Test
	public void g_deleteRemovesAButtonAndAPanelWithItsGotosButNotPanelMain() throws Exception {
		TouchMenuMenuButton nota = button("btnNota");
		onEdt(() -> list(TouchMenuMenuPanel.class).setSelectedValue(panel("panelMain"), true));
		select(nota);
		// Command 20 deletes the current selection after OK in its confirmation dialog.
		command(20, JOptionPane.OK_OPTION);
		assertFalse(panel("panelMain").getButtons().contains(nota));
		assertFalse(TouchMenu.getInstance().getMapButtons().containsKey("btnNota"));
		assertFalse(items(list(TouchMenuMenuButton.class)).contains(nota));

		TouchMenuMenuButton bevande = button("btnBevande");
		// goTo follows the goto on btnBevande, so panelDrinks becomes the selection that is
		// deleted. btnBevande then has no goto left.
		onEdt(() -> editor.goTo(bevande));
		TouchMenuMenuPanel drinks = panel("panelDrinks");
		command(20, JOptionPane.OK_OPTION);
		assertFalse(TouchMenu.getInstance().getMapPanels().containsKey("panelDrinks"));
		assertFalse(items(list(TouchMenuMenuPanel.class)).contains(drinks));
		assertFalse(types(bevande).contains("goto"));

		// After the delete the editor is back on panelMain, and deleting panelMain is refused with
		// this message.
		assertEquals(panel("panelMain"), editor.getTmMenuPanel());
		assertEquals("Impossibile rimuovere un menu di sistema.", command(20, JOptionPane.OK_OPTION));
		assertNotNull(panel("panelMain"));
	}

	@Test
	public void h_saveWritesAFileThatLoadsBackAndKeepsABackup() throws Exception {
		// Backups are files in conf whose names contain ".xml_". Saving adds one.
		int backups = backups(".xml_");
		select(button("btnCaffe"));
		// The image cell takes a list of absolute files as text. After saving and reloading, the
		// image name reads back as the relative path.
		edit("Immagine", Arrays.asList(new File("touchmenu/buttons/default.png").getAbsoluteFile()).toString());
		// Command 12 saves the file, confirmed with OK.
		command(12, JOptionPane.OK_OPTION);
		assertEquals(backups + 1, backups(".xml_"));
		// Reloading the saved file shows that the edits from tests d and g were written.
		assertTrue(TouchMenu.getInstance().loadXml(XML.getPath(), "panelMain"));
		assertEquals("Acqua frizzante", button("btnAcqua").getLabelText());
		assertFalse(TouchMenu.getInstance().getMapPanels().containsKey("panelDrinks"));
		assertEquals(2, button("btnWebIndietro").getStatus());
		// The total's label is stored with its $TOTALE$ placeholder, not with the amount shown in
		// the preview.
		assertEquals("Totale $TOTALE$", button("buttonTotal").getLabelText());
		assertEquals("touchmenu/buttons/default.png", button("btnCaffe").getImageName());
	}

	private static int backups(String infix) {
		int count = 0;
		// Counts the entries in conf whose names contain infix.
		for (String name : new File("conf").list()) {
			count += name.contains(infix) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void i_exportWritesTheNumberedProperties() throws Exception {
		open();
		// Reopens the saved file, then runs command 13, whose dialog is answered with Cancel. The
		// properties file is still written and read below.
		command(13, JOptionPane.CANCEL_OPTION);
		String properties = new String(Files.readAllBytes(new File(TouchMenuManager.TM_PROPERTIES_FILENAME).toPath()), "utf-8");
		// Each kind of entry is written under numbered keys, such as line.id.1 for the first line.
		for (String expected : new String[] { "line.id.1 = ", "button.id.1 = ", "action.id.1 = ", "line.buttons.", "button.actions.", "action.type.", "action.param." }) {
			assertTrue(expected, properties.contains(expected));
		}
		// The label edited in test d is exported too.
		assertTrue(properties.contains("button.label.") && properties.contains(" = Acqua frizzante"));
	}

	@Test
	public void j_exitAsksOnceAFileIsOpen() throws Exception {
		// With a file open, exit (command 14) asks first with a warning. Cancel keeps the editor
		// open.
		assertTrue(command(14, JOptionPane.CANCEL_OPTION).toString().startsWith("ATTENZIONE"));
		assertTrue(editor.isShowing());
	}

	@Test
	public void k_newXmlOpensTheTemplateAndKeepsTheOldFile() throws Exception {
		int backups = backups(".xml_");
		// Command 10 backs up the current file, copies the template over it and opens it. The file
		// then matches the template and lists two panels.
		command(10, JOptionPane.OK_OPTION);
		assertEquals(backups + 1, backups(".xml_"));
		assertEquals(new String(Files.readAllBytes(new File(TouchMenuManager.TM_XML_TEMPLATE).toPath())), new String(Files.readAllBytes(XML.toPath())));
		assertEquals(2, list(TouchMenuMenuPanel.class).getModel().getSize());
		assertNotNull(panel("panelTotal"));
		// the new file's total, display and journal take the place of the old file's
		onEdt(() -> list(TouchMenuMenuPanel.class).setSelectedValue(panel("panelMain"), true));
		TouchMenu touchMenu = TouchMenu.getInstance();
		for (Component preview : new Component[] { touchMenu.getTouchMenuDisplay(), touchMenu.getTouchMenuTotal(), touchMenu.getTouchMenuJournal() }) {
			assertTrue(preview.getClass().getName(), preview.isShowing() && preview.getParent() == canvas());
		}
		// Three previews plus one other component, so nothing else from the old file stays on the
		// canvas.
		assertEquals(4, canvas().getComponentCount());
	}

	@Test
	public void l_aFileWithoutTotalDisplayOrJournalOpensItsPanel() throws Exception {
		String template = new String(Files.readAllBytes(new File(TouchMenuManager.TM_XML_TEMPLATE).toPath()), "utf-8");
		File plain = new File("conf/plain.xml");
		// The template with display, journal and panelTotal cut out by a dot-all, non-greedy
		// pattern.
		Files.write(plain.toPath(), template.replaceAll("(?s)<display>.*?</display>|<journal>.*?</journal>|<panel>\\s*<id>panelTotal.*?</panel>", "").getBytes("utf-8"));
		open(plain);
		// Opening a file without those parts must still show panelMain and make it the editor's
		// current panel.
		onEdt(() -> list(TouchMenuMenuPanel.class).setSelectedIndex(0));
		assertTrue(panel("panelMain").isShowing());
		assertEquals(panel("panelMain"), editor.getTmMenuPanel());
	}
}
