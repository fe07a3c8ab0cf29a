/*
 * A modal form for a meeting's name, location, start, end and description. A fresh dialog creates
 * a meeting; after meeting_Update it edits the meeting given there. OK rejects a blank name with a
 * Warning, else closes and passes the field texts to Client.newMeeting or Client.updateMeeting.
 * Cancel and the close box dispose without sending anything. Start and end use DateTextField.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Name, location, start, end and description of a meeting. OK sends a new meeting, or, after
 * meeting_Update, the changed one.
 */
public class MeetingDialog extends Dialog {

    Label nameLabel;
    Label locationLabel;
    Label beginLabel;
    Label endLabel;
    Label descriptionLabel;
    TextField meetingName;
    TextField meetingLocation;
    DateTextField meetingStart;
    DateTextField meetingEnd;
    TextArea meetingDescription;
    Button okButton;
    Button cancelButton;
    // the meeting to change and its row in meetingChoice; null for a new meeting
    Integer meetingId;
    /**
     * Passed back unchanged to Client.updateMeeting.
     */
    int meetingPos;

    public MeetingDialog(Frame parent, String title) {
        super(parent, title, true);
        // addNotify gives the real insets that offset every setBounds below.
        addNotify();
        setLayout(null);
        setSize(insets().left + insets().right + 400, insets().top + insets().bottom + 330);
        nameLabel = new Label("Name");
        nameLabel.setBounds(insets().left + 12, insets().top + 12, 84, 24);
        add(nameLabel);
        meetingName = new TextField();
        meetingName.setBounds(insets().left + 108, insets().top + 12, 280, 24);
        add(meetingName);
        locationLabel = new Label("Location");
        locationLabel.setBounds(insets().left + 12, insets().top + 44, 84, 24);
        add(locationLabel);
        meetingLocation = new TextField();
        meetingLocation.setBounds(insets().left + 108, insets().top + 44, 280, 24);
        add(meetingLocation);
        beginLabel = new Label("Begin");
        beginLabel.setBounds(insets().left + 12, insets().top + 76, 84, 24);
        add(beginLabel);
        meetingStart = new DateTextField();
        meetingStart.setBounds(insets().left + 108, insets().top + 76, 160, 24);
        add(meetingStart);
        endLabel = new Label("End");
        endLabel.setBounds(insets().left + 12, insets().top + 108, 84, 24);
        add(endLabel);
        meetingEnd = new DateTextField();
        meetingEnd.setBounds(insets().left + 108, insets().top + 108, 160, 24);
        add(meetingEnd);
        descriptionLabel = new Label("Description");
        descriptionLabel.setBounds(insets().left + 12, insets().top + 140, 84, 24);
        add(descriptionLabel);
        meetingDescription = new TextArea();
        meetingDescription.setBounds(insets().left + 108, insets().top + 140, 280, 130);
        add(meetingDescription);
        okButton = new Button("OK");
        okButton.setBounds(insets().left + 100, insets().top + 290, 84, 26);
        add(okButton);
        cancelButton = new Button("Cancel");
        cancelButton.setBounds(insets().left + 216, insets().top + 290, 84, 26);
        add(cancelButton);
        setLocationRelativeTo(parent);

        SymAction lSymAction = new SymAction();
        okButton.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);
        addWindowListener(new SymWindow());
    }

    /**
     * Fills the fields from a meeting row (Client.M_...), so OK changes that meeting
     */
    public void meeting_Update(Vector row, Integer id, int pos) {
        // Setting a non-null id turns the next OK into an update.
        meetingId = id;
        meetingPos = pos;
        meetingName.setText((String) row.elementAt(Client.M_NAME));
        meetingLocation.setText((String) row.elementAt(Client.M_LOC));
        meetingStart.setText((String) row.elementAt(Client.M_START));
        meetingEnd.setText((String) row.elementAt(Client.M_END));
        meetingDescription.setText((String) row.elementAt(Client.M_DESC));
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == okButton)
                okButton_Action(event);
            else if (object == cancelButton)
                dispose();
        }
    }

    class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            dispose();
        }
    }

    void okButton_Action(ActionEvent event) {
        // the server takes no meeting without a name
        if (meetingName.getText().trim().length() == 0) {
            new Warning((Frame) getParent(), true, "Please enter a name.", "A meeting needs a name.").show();
            return;
        }
        // The window is disposed before the request goes out, and the field texts are read after
        // that.
        dispose();
        // A null meetingId means the dialog was never filled by meeting_Update, so a new meeting
        // is sent.
        if (meetingId == null)
            Client.newMeeting(meetingName.getText(), meetingLocation.getText(), meetingStart.getText(),
                              meetingEnd.getText(), meetingDescription.getText());
        else
            Client.updateMeeting(meetingId.intValue(), meetingPos, meetingName.getText(), meetingLocation.getText(),
                                 meetingStart.getText(), meetingEnd.getText(), meetingDescription.getText());
    }
}
