package branovik;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shared test helpers: a clean home folder and settings node for each test, and ways to find and
 * answer the program's windows and message boxes as a person would.
 */
class TestSupport {

    static final File HOME = new File(System.getProperty("user.home"));

    static {
        // The home and temporary folders are under target/ (set by the build) and must exist
        // before Main loads, because Main takes the single-instance lock and opens its files.
        HOME.mkdirs();
        new File(System.getProperty("java.io.tmpdir")).mkdirs();
    }

    /** Closes every window, deletes the data files and empties the settings. */
    static void reset() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        File[] files = HOME.listFiles((d, n) -> n.startsWith("BranoVik_"));
        for (File f : files) {
            Files.delete(f.toPath());
        }
        Preferences prefs = Preferences.userRoot().node("BranoVik");
        prefs.clear();
        prefs.put("Encrypted", "true");
        Supplier.flushCache();
    }

    static void set(String group, String key, String value) {
        Main.database.setConfigurationOptionValue(group, key, value);
    }

    static String get(String group, String key) {
        return Main.database.getConfigurationOptionValue(group, key);
    }

    static void onEdt(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    /** Builds and shows a window on the event thread. */
    static <T extends Window> T show(java.util.function.Supplier<T> make) throws Exception {
        List<T> window = new ArrayList<>();
        onEdt(() -> {
            window.add(make.get());
            window.get(0).setVisible(true);
        });
        return window.get(0);
    }

    /** Shows the Digital main window, as the program does behind the licence check. */
    static MainMenuFrame showMainMenu() throws Exception {
        return show(MainMenuFrame::new);
    }

    /** Runs a user action on the event thread without waiting, since it may open a modal window. */
    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Waits for a showing window of the given type that passes the test. */
    static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> test) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                    return type.cast(w);
                }
            }
            Ruf.sleep(50);
        }
        StringBuilder shown = new StringBuilder();
        for (Window w : Window.getWindows()) {
            shown.append(' ').append(w.getClass().getSimpleName()).append(w.isShowing() ? "+" : "-");
        }
        fail("No " + type.getSimpleName() + " appeared;" + shown);
        return null;
    }

    static <T extends Window> T waitForWindow(Class<T> type) {
        return waitForWindow(type, w -> true);
    }

    /** Waits for a message box and returns its text. */
    static JOptionPane waitForMessage() {
        JDialog dialog = waitForWindow(JDialog.class, d -> find(d, JOptionPane.class, p -> true) != null);
        return find(dialog, JOptionPane.class, p -> true);
    }

    static String text(JOptionPane pane) {
        return String.valueOf(pane.getMessage());
    }

    /** Reads the next message box and presses OK (or Yes). */
    static String acceptMessage() throws Exception {
        JOptionPane pane = waitForMessage();
        String text = text(pane);
        answer(pane, JOptionPane.OK_OPTION);
        return text;
    }

    /** Answers a confirmation with Yes or No, returning its question. */
    static String confirm(boolean yes) throws Exception {
        JOptionPane pane = waitForMessage();
        String text = text(pane);
        answer(pane, yes ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION);
        return text;
    }

    /** Types an answer into an input box and presses OK. */
    static void type(String answer) throws Exception {
        JOptionPane pane = waitForMessage();
        onEdt(() -> {
            pane.setInputValue(answer);
            pane.setValue(JOptionPane.OK_OPTION);
        });
        waitUntilGone(pane);
    }

    static void answer(JOptionPane pane, int option) throws Exception {
        onEdt(() -> pane.setValue(option));
        waitUntilGone(pane);
    }

    static void waitUntilGone(Component c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (c.isShowing() && System.currentTimeMillis() < end) {
            Ruf.sleep(20);
        }
        // Lets the code that showed the window run on before the test looks at its results.
        onEdt(() -> { });
    }

    /** Imports a file through the ledger's Import button and waits until it is taken in. */
    static void importFile(Container ledger, File file) throws Exception {
        click(ledger, "Import");
        chooseFile(file);
        onEdt(() -> { });
    }

    /** Picks a file in the open file chooser. */
    static void chooseFile(File file) throws Exception {
        JDialog dialog = waitForWindow(JDialog.class, d -> find(d, JFileChooser.class, c -> true) != null);
        JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        waitUntilGone(dialog);
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        List<T> all = findAll(root, type);
        for (T c : all) {
            if (test.test(c)) {
                return c;
            }
        }
        return null;
    }

    static <T extends Component> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type));
            }
        }
        return found;
    }

    /** Finds a button, menu item or check box by its text. */
    static AbstractButton button(Container root, String text) {
        AbstractButton b = find(root, AbstractButton.class, c -> text.equals(c.getText()));
        if (b == null && root instanceof javax.swing.RootPaneContainer && ((javax.swing.RootPaneContainer) root).getRootPane().getJMenuBar() != null) {
            for (javax.swing.MenuElement menu : ((javax.swing.RootPaneContainer) root).getRootPane().getJMenuBar().getSubElements()) {
                b = find(((javax.swing.JMenu) menu).getPopupMenu(), AbstractButton.class, c -> text.equals(c.getText()));
            }
        }
        if (b == null) {
            fail("No button \"" + text + "\"");
        }
        return b;
    }

    static void click(Container root, String text) {
        AbstractButton b = button(root, text);
        later(b::doClick);
    }

    /** Makes System.exit throw instead of ending the tests, until the security manager is cleared. */
    static int[] trapExit() {
        int[] exitStatus = { -1 };
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        return exitStatus;
    }

    /** Writes a small text file in the test home. */
    static File write(String name, String content) throws Exception {
        File f = new File(HOME, name);
        Files.writeString(f.toPath(), content);
        return f;
    }

    /** Reads a private field, for windows whose controls have no name or text to find them by. */
    static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        T value = (T) f.get(owner);
        return value;
    }
}
