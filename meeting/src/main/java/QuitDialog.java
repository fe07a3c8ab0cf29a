/*
 * Lays out a question label and Yes and No buttons at fixed pixel positions. One listener serves
 * both buttons and tells them apart by event source. No and the close box only dispose the dialog.
 * Yes records the answer in state, disposes, then queues a WINDOW_CLOSING event aimed at the
 * parent frame, and getState lets a caller read the answer afterwards.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks whether to quit. Yes posts a WINDOW_CLOSING event to the frame, whose window listener
 * ends the program once this dialog is gone.
 */
public class QuitDialog extends Dialog {

    Label questionLabel;
    Button yesButton;
    Button noButton;
    Frame frame;
    /**
     * Stays false for No and the close box, so once the dialog is gone only Yes reads as true.
     */
    boolean state = false;

    public QuitDialog(Frame parent, boolean modal) {
        super(parent, modal);
        frame = parent;
        // Creates the native peer first so that insets() reports the real border sizes used in
        // every size and position below.
        addNotify();
        setLayout(null);
        // The client area is 300 by 100 pixels; with borders of, say, 4 on each side the window
        // becomes 308 wide.
        setSize(insets().left + insets().right + 300, insets().top + insets().bottom + 100);
        setTitle("Quit");
        questionLabel = new Label("Do you really want to quit?", Label.CENTER);
        questionLabel.setBounds(insets().left + 12, insets().top + 16, 276, 24);
        add(questionLabel);
        yesButton = new Button("Yes");
        yesButton.setBounds(insets().left + 48, insets().top + 60, 84, 26);
        add(yesButton);
        noButton = new Button("No");
        noButton.setBounds(insets().left + 168, insets().top + 60, 84, 26);
        add(noButton);
        setLocationRelativeTo(parent);

        SymAction lSymAction = new SymAction();
        yesButton.addActionListener(lSymAction);
        noButton.addActionListener(lSymAction);
        addWindowListener(new SymWindow());
    }

    public boolean getState() {
        return state;
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == yesButton)
                yesButton_Action(event);
            else if (object == noButton)
                dispose();
        }
    }

    class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            dispose();
        }
    }

    void yesButton_Action(ActionEvent event) {
        state = true;
        dispose();
        // Posted after dispose, the event is only queued, and it reaches the frame later on the
        // event thread.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    }
}
