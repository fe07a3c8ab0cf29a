/*
 * Lays out two caller-supplied lines and three buttons at fixed positions. All three buttons share
 * one listener, which maps the source to 1, 2 or 3 in state and then disposes. The close box also
 * sets 3, so a caller reading getState after the dialog returns always sees one of the three
 * answers.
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
 * Two lines of text, Yes, No and Cancel; getState() is 1, 2 or 3 for the answer (closing the
 * window is Cancel).
 */
public class YesNo extends Dialog {

    Label line1;
    Label line2;
    Button yesButton;
    Button noButton;
    Button cancelButton;
    /**
     * Starts at 3 so that a dialog disposed before any choice reports Cancel.
     */
    int state = 3;

    public YesNo(Frame parent, boolean modal, String text1, String text2) {
        super(parent, modal);
        addNotify();
        setLayout(null);
        setSize(insets().left + insets().right + 380, insets().top + insets().bottom + 120);
        setTitle("Question");
        line1 = new Label(text1);
        line1.setBounds(insets().left + 12, insets().top + 12, 356, 24);
        add(line1);
        line2 = new Label(text2);
        line2.setBounds(insets().left + 12, insets().top + 40, 356, 24);
        add(line2);
        yesButton = new Button("Yes");
        // The buttons start at 40, 148 and 256, each 108 apart; the middle one spans 148 to 232,
        // centred on 190, half the 380-pixel width.
        yesButton.setBounds(insets().left + 40, insets().top + 80, 84, 26);
        add(yesButton);
        noButton = new Button("No");
        noButton.setBounds(insets().left + 148, insets().top + 80, 84, 26);
        add(noButton);
        cancelButton = new Button("Cancel");
        cancelButton.setBounds(insets().left + 256, insets().top + 80, 84, 26);
        add(cancelButton);
        setLocationRelativeTo(parent);

        SymAction lSymAction = new SymAction();
        yesButton.addActionListener(lSymAction);
        noButton.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);
        addWindowListener(new SymWindow());
    }

    public int getState() {
        return state;
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            // Cancel is the only other source registered, so the final else stands for it.
            if (object == yesButton)
                state = 1;
            else if (object == noButton)
                state = 2;
            else
                state = 3;
            // Every button closes the dialog once its answer is stored.
            dispose();
        }
    }

    class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            // Setting 3 here again covers a close after an earlier state change.
            state = 3;
            dispose();
        }
    }
}
