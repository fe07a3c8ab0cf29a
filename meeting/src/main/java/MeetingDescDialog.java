/*
 * A modal dialog showing the selected meeting's description from ProtocolClient in a text area
 * that cannot be edited, with OK to close. The text is read once, when the dialog is built, so a
 * later change does not show in an open dialog. OK and the window's close box both dispose it.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The description of the selected meeting, read-only, and OK.
 */
public class MeetingDescDialog extends Dialog {

    TextArea description;
    Button okButton;

    public MeetingDescDialog(Frame parent) {
        super(parent, true);
        // The peer must exist so that insets() returns real border sizes for the absolute layout
        // below.
        addNotify();
        setLayout(null);
        setSize(insets().left + insets().right + 400, insets().top + insets().bottom + 250);
        setTitle("Meeting Description");
        // The description is read here only, when the dialog is built.
        description = new TextArea(ProtocolClient.getMeetingDesc());
        description.setEditable(false);
        description.setBounds(insets().left + 12, insets().top + 12, 376, 180);
        add(description);
        okButton = new Button("OK");
        okButton.setBounds(insets().left + 158, insets().top + 210, 84, 26);
        add(okButton);
        setLocationRelativeTo(parent);

        okButton.addActionListener(new SymAction());
        addWindowListener(new SymWindow());
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == okButton)
                dispose();
        }
    }

    class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            dispose();
        }
    }
}
