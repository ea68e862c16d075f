/*
 * Builds and shows, during construction, a window with the licence in a read-only, word-wrapped
 * scrolling area above Accept and Decline buttons.
 */
package ui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import util.CheckForUpdate;

/**
 * Shows the licence of a downloaded update. Accept starts the update and
 * closes the window; Decline only closes it.
 */
@SuppressWarnings("serial")
public class LicenseFrame extends JFrame {
	public LicenseFrame(String licenseText, final CheckForUpdate update, String version) {
		super("Licence agreement for version " + version);
		JTextArea text = new JTextArea(licenseText, 25, 70);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		// Moves the caret to the start, so the scroll pane opens at the top of the licence.
		text.setCaretPosition(0);
		JButton accept = new JButton("Accept");
		accept.addActionListener(e -> {
			update.StartUpdate();
			dispose();
		});
		JButton decline = new JButton("Decline");
		decline.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(accept);
		buttons.add(decline);
		add(new JScrollPane(text), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		// Closing the window acts like Decline: the window is disposed without starting the
		// update.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		// Passing null centres the window on the screen.
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
