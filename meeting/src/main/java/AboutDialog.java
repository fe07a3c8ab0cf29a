/*
 * A dialog whose modality is chosen by the caller; it shows the parent frame's title above an OK
 * button and closes on OK or on the window's close box. Components are placed in absolute pixels
 * with a null layout, each offset by the window insets.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The program's name and OK.
 */
public class AboutDialog extends Dialog {

    Label titleLabel;
    Button okButton;

    public AboutDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // addNotify creates the native peer first, so that insets() returns the real border sizes
        // used in every setBounds below.
        addNotify();
        setLayout(null);
        setSize(insets().left + insets().right + 300, insets().top + insets().bottom + 100);
        setTitle("About");
        // The text is the parent's title, read once when the dialog is built.
        titleLabel = new Label(parent.getTitle(), Label.CENTER);
        titleLabel.setBounds(insets().left + 12, insets().top + 16, 276, 24);
        add(titleLabel);
        okButton = new Button("OK");
        okButton.setBounds(insets().left + 108, insets().top + 60, 84, 26);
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
