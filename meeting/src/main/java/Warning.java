/*
 * Shows two caller-supplied lines in fixed-width labels with one OK button beneath them; OK and
 * the close box both just dispose the dialog, and no answer is kept.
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
 * Two lines of text and OK.
 */
public class Warning extends Dialog {

    Label line1;
    Label line2;
    Button okButton;

    public Warning(Frame parent, boolean modal, String text1, String text2) {
        super(parent, modal);
        // The peer must exist before insets() is read for the sizes below.
        addNotify();
        setLayout(null);
        setSize(insets().left + insets().right + 380, insets().top + insets().bottom + 120);
        setTitle("Warning");
        line1 = new Label(text1);
        line1.setBounds(insets().left + 12, insets().top + 12, 356, 24);
        add(line1);
        line2 = new Label(text2);
        line2.setBounds(insets().left + 12, insets().top + 40, 356, 24);
        add(line2);
        okButton = new Button("OK");
        // Left edge 148 plus half of 84 gives 190, half of the 380-pixel client width, so OK sits
        // centred.
        okButton.setBounds(insets().left + 148, insets().top + 80, 84, 26);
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

    /**
     * An AWT dialog does nothing on its close box by default, so this listener is what closes it.
     */
    class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            dispose();
        }
    }
}
