/*
 * A modal login dialog. OK, or Enter in the password field, connects once to the host and port
 * from IniFile and then calls Client.login. A reply of 4 stores the name in User, sets the static
 * result and closes the dialog; any other reply shows a Warning and leaves the fields for another
 * try. Both flags are static, so they outlive the dialog and are shared by every instance, which
 * lets getReturn be read after dispose.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks for user name and password and logs in to the server of client.ini. A refused login
 * leaves the dialog open for another try.
 */
public class LoginDialog extends Dialog {

    Label userLabel;
    Label passwordLabel;
    TextField userName;
    TextField userPassword;
    Button okButton;
    Button cancelButton;
    /**
     * Set true only on a successful login and never reset here.
     */
    static boolean result = false;
    /**
     * Once true, later OKs skip connecting; while false, each OK tries to connect again.
     */
    static boolean connected = false;

    public LoginDialog(Frame parent) {
        super(parent, true);
        addNotify();
        setLayout(null);
        setSize(insets().left + insets().right + 300, insets().top + insets().bottom + 130);
        setTitle("Login");
        userLabel = new Label("User");
        userLabel.setBounds(insets().left + 12, insets().top + 12, 84, 24);
        add(userLabel);
        userName = new TextField();
        userName.setBounds(insets().left + 108, insets().top + 12, 180, 24);
        add(userName);
        passwordLabel = new Label("Password");
        passwordLabel.setBounds(insets().left + 12, insets().top + 48, 84, 24);
        add(passwordLabel);
        userPassword = new TextField();
        userPassword.setEchoChar('*');
        userPassword.setBounds(insets().left + 108, insets().top + 48, 180, 24);
        add(userPassword);
        okButton = new Button("OK");
        okButton.setBounds(insets().left + 48, insets().top + 92, 84, 26);
        add(okButton);
        cancelButton = new Button("Cancel");
        cancelButton.setBounds(insets().left + 168, insets().top + 92, 84, 26);
        add(cancelButton);
        setLocationRelativeTo(parent);

        SymAction lSymAction = new SymAction();
        okButton.addActionListener(lSymAction);
        // Enter in the password field fires an action event, and SymAction treats it like OK.
        userPassword.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);
        addWindowListener(new SymWindow());
    }

    /**
     * Whether the login succeeded
     */
    public static boolean getReturn() {
        return result;
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == okButton || object == userPassword)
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
        if (!connected)
            connected = Client.connectToServer(IniFile.getHost(), IniFile.getPort());
        // Login is tried even when connecting failed. 4 is the code that Message names "logged
        // in".
        if (Client.login(userName.getText(), userPassword.getText()) == 4) {
            User.setUserName(userName.getText());
            result = true;
            dispose();
        }
        else
            new Warning((Frame) getParent(), true, connected ? "Login refused." : "No connection to the server.",
                        "Please try again.").show();
    }
}
