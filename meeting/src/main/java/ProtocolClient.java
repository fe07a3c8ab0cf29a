/*
 * Runs the AWT main window of a meeting client. main shows the frame, logs in, starts the local
 * CServer, and loads meetings and mime types through Client into static vectors and the choices
 * that mirror them. Picking a meeting loads its contributions into three parallel choices; picking
 * a contribution loads its annotation, parent, references and parts. Edits set the shared flag
 * changed. Every handler that would switch meeting, contribution or form first offers to send,
 * using the no-argument sendContribution_Action with the stored indices current_meeting and
 * current_contribution. References and parts carry an act code (C_NEW, C_UPP, C_DEL); deleted
 * entries stay in their vectors and are skipped when list rows are mapped back to them.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import symantec.itools.awt.StatusBar;
import symantec.itools.awt.shape.Rect;

/**
 * The application window. Nearly all widgets and data vectors are static, so the static helpers
 * such as meetingChoice_Update and addClipboard_Action reach them without an instance.
 */
public class ProtocolClient extends Frame {
    /**
     * Set once in main and used as the parent of the dialogs and as the target of setCursor from
     * static code.
     */
    static Frame f;
    static String host;
    static int port;
    
    /**
     * Confirms closing the window. If exit was already set by the Exit menu, the frame closes at
     * once. Otherwise QuitDialog is shown, and the application ends only if its state comes back
     * true.
     */
    static class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == owner) {
                if (exit == true) {
                    owner.ProtocolClient_WindowClosing(event);
                }
                else {
                    QuitDialog quitDialog = new QuitDialog(owner, true);
                    quitDialog.show();
                    boolean result;
                    result = quitDialog.getState();
                    if (result == true) {
                        owner.ProtocolClient_WindowClosing(event);
                    }
                }
            }
        }
        SymWindow(ProtocolClient adaptee) {
            this.owner = adaptee;
        }
        private ProtocolClient owner;
    }
    
    /**
     * Builds every control with absolute bounds (null layout), then the menus, then the listeners.
     * The window stays hidden until show() is called. The choices stay empty here; main fills them
     * after login.
     */
    public ProtocolClient() throws ClassNotFoundException, SQLException, Exception
    {
        msg = new StringBuffer();
        // {{INIT_CONTROLS
        setLayout(null);
        setVisible(false);
        setSize(insets().left + insets().right + 820,insets().top + insets().bottom + 660);
        setBackground(Color.lightGray);
        // One LOAD-mode file dialog, reused by every Add File.
        contentsFileDialog = new FileDialog(this);
        contentsFileDialog.setMode(FileDialog.LOAD);
        contentsFileDialog.setTitle("Open");
        meetingChoice = new Choice();
        add(meetingChoice);
        meetingChoice.setBounds(insets().left + 96,insets().top + 24,157,36);
        meetingLabel = new Label("Meeting");
        meetingLabel.setBounds(insets().left + 24,insets().top + 24,48,36);
        meetingLabel.setBackground(Color.lightGray);
        add(meetingLabel);
        contributionChoice = new Choice();
        add(contributionChoice);
        contributionChoice.setBounds(insets().left + 108,insets().top + 96,157,48);
        contributionLabel = new Label("Contribution");
        contributionLabel.setBounds(insets().left + 24,insets().top + 108,72,24);
        add(contributionLabel);
        parentChoice = new Choice();
        add(parentChoice);
        parentChoice.setBounds(insets().left + 108,insets().top + 132,157,48);
        parentLabel = new Label("Parent");
        parentLabel.setBounds(insets().left + 24,insets().top + 144,72,24);
        add(parentLabel);
        // References of the contribution being edited: one row for each entry in references that
        // is not marked C_DEL.
        refersList = new List(0, false);
        add(refersList);
        refersList.setBounds(insets().left + 108,insets().top + 204,155,132);
        referencesLabel = new Label("References");
        referencesLabel.setBounds(insets().left + 24,insets().top + 180,72,24);
        add(referencesLabel);
        refersChoice = new Choice();
        add(refersChoice);
        refersChoice.setBounds(insets().left + 108,insets().top + 168,157,48);
        annotationLabel = new Label("Annotation");
        annotationLabel.setBounds(insets().left + 288,insets().top + 180,72,24);
        add(annotationLabel);
        // Annotation text; any key press in it sets changed.
        contributionAnnotation = new TextArea();
        contributionAnnotation.setBounds(insets().left + 288,insets().top + 204,508,132);
        add(contributionAnnotation);
        mimeTypesChoice = new Choice();
        add(mimeTypesChoice);
        mimeTypesChoice.setBounds(insets().left + 527,insets().top + 396,157,48);
        typeLabel = new Label("Type");
        typeLabel.setBounds(insets().left + 480,insets().top + 408,48,24);
        add(typeLabel);
        nameLabel = new Label("Name");
        nameLabel.setBounds(insets().left + 108,insets().top + 408,48,24);
        add(nameLabel);
        rect1 = new Rect();
        try {
            rect1.setBevelStyle(1);
        } catch (java.beans.PropertyVetoException e) {}
        rect1.setBounds(insets().left + 12,insets().top + 12,798,72);
        add(rect1);
        rect2 = new Rect();
        try {
            rect2.setBevelStyle(1);
        } catch (java.beans.PropertyVetoException e) {}
        try {
            rect2.setFillColor(new Color(-9869714));
        } catch (java.beans.PropertyVetoException e) {}
        rect2.setBounds(insets().left + 12,insets().top + 96,798,252);
        rect2.setBackground(Color.lightGray);
        add(rect2);
        rect3 = new Rect();
        try {
            rect3.setBevelStyle(1);
        } catch (java.beans.PropertyVetoException e) {}
        rect3.setBounds(insets().left + 12,insets().top + 360,798,200);
        add(rect3);
        // The label switches between Send (new form) and Update (contribution picked).
        // sendContribution_Action decides between create and update by the new-contribution text,
        // not by this label.
        sendContribution = new Button();
        sendContribution.setActionCommand("button");
        sendContribution.setLabel("Send");
        sendContribution.setBounds(insets().left + 350,insets().top + 582,180,24);
        sendContribution.setBackground(Color.lightGray);
        add(sendContribution);
        meetingOwner = new Label("");
        meetingOwner.setBounds(insets().left + 325,insets().top + 24,111,23);
        add(meetingOwner);
        // The caption labels ending in T start blank and get their captions only when a meeting
        // other than position 0 is loaded.
        meetingOwnerT = new Label(" ");
        meetingOwnerT.setBounds(insets().left + 264,insets().top + 24,90,22);
        meetingOwnerT.setFont(new Font("Dialog", Font.BOLD, 12));
        add(meetingOwnerT);
        meetingLocationT = new Label(" ");
        meetingLocationT.setBounds(insets().left + 264,insets().top + 48,60,22);
        meetingLocationT.setFont(new Font("Dialog", Font.BOLD, 12));
        add(meetingLocationT);
        meetingLocation = new Label("");
        meetingLocation.setBounds(insets().left + 325,insets().top + 48,111,23);
        add(meetingLocation);
        meetingStart = new Label("");
        meetingStart.setBounds(insets().left + 500,insets().top + 24,100,23);
        add(meetingStart);
        meetingEndT = new Label(" ");
        meetingEndT.setBounds(insets().left + 436,insets().top + 48,65,22);
        meetingEndT.setFont(new Font("Dialog", Font.BOLD, 12));
        add(meetingEndT);
        meetingEnd = new Label("");
        meetingEnd.setBounds(insets().left + 500,insets().top + 48,100,23);
        add(meetingEnd);
        meetingStartT = new Label(" ");
        meetingStartT.setBounds(insets().left + 436,insets().top + 24,85,22);
        meetingStartT.setFont(new Font("Dialog", Font.BOLD, 12));
        meetingStartT.setForeground(Color.black);
        add(meetingStartT);
        // A name typed here makes the next send create a new contribution. Enter here and gaining
        // focus both reset the form.
        newContribution = new TextField();
        newContribution.setBounds(insets().left + 396,insets().top + 108,156,24);
        add(newContribution);
        newContributionLabel = new Label("New Contribution");
        newContributionLabel.setBounds(insets().left + 288,insets().top + 108,108,24);
        add(newContributionLabel);
        addFileDialog = new Button();
        addFileDialog.setActionCommand("button");
        addFileDialog.setLabel("Add File");
        addFileDialog.setBounds(insets().left + 305,insets().top + 372,115,25);
        addFileDialog.setBackground(Color.lightGray);
        add(addFileDialog);
        addClipboard = new Button();
        addClipboard.setActionCommand("button");
        addClipboard.setLabel("Go To Clipboard");
        addClipboard.setBounds(insets().left + 470,insets().top + 372,115,25);
        addClipboard.setBackground(Color.lightGray);
        add(addClipboard);
        statusBar = new StatusBar();
        try {
            statusBar.setBevelStyle(1);
        } catch (java.beans.PropertyVetoException e) {}
        try {
            statusBar.setBorderColor(Color.white);
        } catch (java.beans.PropertyVetoException e) {}
        statusBar.setLayout(new BorderLayout(0,0));
        try {
            statusBar.setStatusTextColor(Color.black);
        } catch (java.beans.PropertyVetoException e) {}
        try {
            statusBar.setAlignStyle(0);
        } catch (java.beans.PropertyVetoException e) {}
        statusBar.setBounds(insets().left + 0,insets().top + 636,820,24);
        statusBar.setBackground(Color.lightGray);
        add(statusBar);
        // Name of the selected part; Enter renames that part in partName_Action.
        partName = new TextField();
        partName.setBounds(insets().left + 160,insets().top + 408,250,24);
        add(partName);
        // Courier keeps the padded name and type columns of each part row aligned.
        partsList = new List(0, false);
        add(partsList);
        partsList.setBounds(insets().left + 108,insets().top + 444,576,100);
        partsList.setFont(new Font("Courier", Font.PLAIN, 12));
        meetingDesc = new Button();
        meetingDesc.setActionCommand("button");
        meetingDesc.setLabel("Meeting Description");
        meetingDesc.setBounds(insets().left + 636,insets().top + 20,160,25);
        meetingDesc.setBackground(Color.lightGray);
        add(meetingDesc);
        changeMeeting = new Button();
        changeMeeting.setActionCommand("button");
        changeMeeting.setLabel("Change Meeting");
        changeMeeting.setBounds(insets().left + 636,insets().top + 52,160,25);
        changeMeeting.setBackground(Color.lightGray);
        add(changeMeeting);
        rect4 = new Rect();
        try {
            rect4.setBevelStyle(1);
        } catch (java.beans.PropertyVetoException e) {}
        rect4.setBounds(insets().left + 12,insets().top + 570,798,48);
        add(rect4);
        contributorLabel = new Label("Contributor");
        contributorLabel.setBounds(insets().left + 288,insets().top + 144,108,24);
        contributorLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        add(contributorLabel);
        contributor = new Label("");
        contributor.setBounds(insets().left + 396,insets().top + 144,156,23);
        add(contributor);
        setTitle("Protocol Client");
        // }}
        
        meetingDesc.setEnabled(false);
        
        // {{INIT_MENUS
        mainMenuBar = new MenuBar();
        meetingMenu = new Menu("Meeting");
        miNewMeeting = new MenuItem("New Meeting");
        meetingMenu.add(miNewMeeting);
        meetingMenu.addSeparator();
        miExit = new MenuItem("Exit");
        meetingMenu.add(miExit);
        mainMenuBar.add(meetingMenu);
        helpMenu = new Menu("Help");
        mainMenuBar.setHelpMenu(helpMenu);
        miAbout = new MenuItem("About..");
        helpMenu.add(miAbout);
        mainMenuBar.add(helpMenu);
        setMenuBar(mainMenuBar);
        // }}
        
        // {{REGISTER_LISTENERS
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        // SymAction and the ChoiceAction instances all dispatch by event source, so which instance
        // a control is given makes no difference.
        SymAction lSymAction = new SymAction();
        miExit.addActionListener(lSymAction);
        miAbout.addActionListener(lSymAction);
        miNewMeeting.addActionListener(lSymAction);
        changeMeeting.addActionListener(lSymAction);
        newContribution.addActionListener(lSymAction);
        sendContribution.addActionListener(lSymAction);
        addFileDialog.addActionListener(lSymAction);
        addClipboard.addActionListener(lSymAction);
        partName.addActionListener(lSymAction);
        ChoiceAction choiceAction = new ChoiceAction();
        meetingChoice.addItemListener(choiceAction);
        contributionChoice.addItemListener(choiceAction);
        refersChoice.addItemListener(choiceAction);
        mimeTypesChoice.addItemListener(choiceAction);
        ChoiceAction refersAction = new ChoiceAction();
        refersList.addItemListener(refersAction);
        ChoiceAction partAction = new ChoiceAction();
        partsList.addItemListener(partAction);
        // One SymKey serves the frame and five controls. Delete removes entries from the
        // references list, the parts list and the contribution choice; any key in the annotation
        // or the references list sets changed.
        SymKey aSymKey = new SymKey(this);
        meetingChoice.addKeyListener(aSymKey);
        meetingDesc.addActionListener(lSymAction);
        SymContainer aSymContainer = new SymContainer(this);
        this.addContainerListener(aSymContainer);
        SymMouseMotion aSymMouseMotion = new SymMouseMotion(this);
        this.addMouseMotionListener(aSymMouseMotion);
        this.addKeyListener(aSymKey);
        refersList.addKeyListener(aSymKey);
        partsList.addKeyListener(aSymKey);
        contributionChoice.addKeyListener(aSymKey);
        contributionAnnotation.addKeyListener(aSymKey);
        parentChoice.addItemListener(choiceAction);
        // Focus on the new-contribution field starts the unsent-data prompt.
        SymFocus aSymFocus = new SymFocus(this);
        newContribution.addFocusListener(aSymFocus);
        // }}
    }
    
    /**
     * Same window with a caller-supplied title.
     */
    public ProtocolClient(String title) throws ClassNotFoundException, SQLException, Exception {
        this();
        setTitle(title);
    }
    
    /**
     * Puts the window at 50,50 before each show.
     */
    public synchronized void show() {
        move(50, 50);
        super.show();
    }
    
    /**
     * Startup order: the window is shown first so it can parent the login dialog, then client.ini
     * is read and the login runs, and the process exits if it is refused. Next the local CServer
     * starts. Only then are meetings and mime types fetched through Client, under a wait cursor.
     */
    static public void main(String args[]) throws ClassNotFoundException, SQLException, Exception {
        f = new ProtocolClient();
        f.show();
        IniFile.readIniFile("client.ini");
        LoginDialog loginDialog = new LoginDialog(f);
        loginDialog.show();
        boolean result = LoginDialog.getReturn();
        if (result == false)
            System.exit(0);
        // CServer.port of this local server is the value addClipboard_Action hands to the
        // clipboard helper.
        cServer = new CServer();
        cServer.startServer();
        f.setCursor(Frame.WAIT_CURSOR);
        
        meetings = Client.selectMeetings();
        meetingChoice_Fill();
        
        mimeTypes = Client.selMimeTypes();
        mimeTypesChoice_Fill();
        
        //	 set the cursor back
        f.setCursor(Frame.DEFAULT_CURSOR);
        
        // Choice.select fires no ItemEvent, so meetingChoice_Update does not run for entry 0 here;
        // init_Meeting disables the editing controls directly instead.
        meetingChoice.select(0);
        init_Meeting();
    }
    
    /**
     * Runs when the native peer is created. The size recorded before super.addNotify is grown by
     * the insets now known, and every child is shifted by the left and top insets, so the absolute
     * bounds count from the client area. fComponentsAdjusted makes this happen only once, even if
     * addNotify runs again.
     */
    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();
        
        super.addNotify();
        
        if (fComponentsAdjusted)
            return;
        
        // Adjust components according to the insets
        setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }
    // Used for addNotify check.
    boolean fComponentsAdjusted = false;
    FileDialog openFileDialog;
    FileDialog contentsFileDialog;
    
    /**
     * Position 0 is treated as no meeting: meetingChoice_Update blanks the details and disables
     * editing for it.
     */
    static Choice meetingChoice;
    
    Label meetingLabel;
    
    /**
     * Contribution names in contributions order, so a choice index is also a contributions index.
     */
    static Choice contributionChoice;
    
    Label contributionLabel;
    
    /**
     * Like contributionChoice but with a blank entry 0 for no parent, so item i is contributions
     * element i - 1.
     */
    static Choice parentChoice;
    
    Label parentLabel;
    
    static List refersList;
    
    Label referencesLabel;
    
    /**
     * Same order as contributions; picking an item adds a reference to that contribution.
     */
    static Choice refersChoice;
    
    Label annotationLabel;
    
    static TextArea contributionAnnotation;
    
    static Choice mimeTypesChoice;
    
    Label typeLabel;
    
    Label nameLabel;
    
    Rect rect1;
    
    Rect rect2;
    
    Rect rect3;
    
    Rect rect4;
    
    static Button sendContribution;
    
    static Label meetingOwner;
    
    static Label meetingOwnerT;
    
    static Label meetingLocationT;
    
    static Label meetingLocation;
    
    static Label meetingStart;
    
    static Label meetingEndT;
    
    static Label meetingEnd;
    
    static Label meetingStartT;
    
    static TextField newContribution;
    
    Label newContributionLabel;
    
    static Button clearContribution;
    
    static Button addFileDialog;
    
    static Button addClipboard;
    
    static StatusBar statusBar;
    
    static TextField partName;
    
    static List partsList;
    
    static Button meetingDesc;
    
    static Button changeMeeting;
    
    static Label contributor;
    
    Label contributorLabel;
    
    MenuBar mainMenuBar;
    
    Menu meetingMenu;
    
    MenuItem miNewMeeting;
    
    MenuItem miExit;
    
    Menu helpMenu;
    
    MenuItem miAbout;
    
    static User user = new User();
    
    /**
     * Meeting rows from Client.selectMeetings, each a Vector read at the Client.M_* positions, in
     * the same order as meetingChoice.
     */
    static Vector meetings = new Vector();
    /**
     * Contribution rows of the loaded meeting from Client.selContributions, read at Client.C_*
     * positions. They stay parallel with contributionChoice and refersChoice and are offset by one
     * from parentChoice.
     */
    static Vector contributions = new Vector();
    /**
     * Reference entries of the contribution being edited, each a Vector of the referenced
     * contribution id and an act code. Entries marked C_DEL stay here so that a send can report
     * them.
     */
    static Vector references = new Vector();
    /**
     * Mime type rows; element 1 of each is the text shown in mimeTypesChoice, which is later split
     * at its last '/'.
     */
    static Vector mimeTypes = new Vector();
    /**
     * Part rows of the contribution being edited, nine elements each as laid out in
     * addFileDialog_Action. Rows marked C_DEL stay but have no line in partsList; see
     * partsList_Index.
     */
    static Vector parts = new Vector();
    /**
     * Looked up in refersList_Fill with a contribution id to get that contribution's index in
     * contributions.
     */
    public static Hashtable map = new Hashtable();
    
    public static Hashtable partsHash = new Hashtable();
    
    static CServer cServer;
    
    /**
     * Set by every edit handler and cleared by a send. The handlers that switch meeting,
     * contribution or form ask to send while it is true.
     */
    static boolean changed;
    /**
     * Meeting and contribution whose edits are pending. The selection handlers update them only
     * after the prompt, so the no-argument sendContribution_Action still finds the old ones after
     * the Choice has already moved to the new item.
     */
    static int current_meeting;
    static int current_contribution;
    /**
     * Set after the Exit menu's QuitDialog, so SymWindow then closes without asking again.
     */
    static boolean exit;
    
    static StringBuffer msg;
    
    /**
     * Routes every button, menu item and text-field Enter to its handler by comparing the event
     * source.
     */
    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == miAbout)
                miAbout_Action(event);
            else if (object == miNewMeeting)
                miNewMeeting_Action(event);
            else if (object == changeMeeting)
                changeMeeting_Action(event);
            else if (object == miExit)
                miExit_Action(event);
            else if (object == newContribution)
                newContribution_Action(event);
            else if (object == sendContribution)
                sendContribution_Action(event);
            else if (object == addFileDialog)
                addFileDialog_Action(event);
            else if (object == addClipboard)
                addClipboard_Action(event);
            else if (object == partName)
                partName_Action(event);
            else if (object == meetingDesc)
                meetingDesc_Action(event);
        }
    }
    
    /**
     * Routes item selections of the choices and lists by source. Only user picks arrive here,
     * because select() called from code fires no event.
     */
    class ChoiceAction implements ItemListener {
        public void actionPerformed(final ActionEvent e) {
        }
        public void itemStateChanged(ItemEvent event) {
            Object object = event.getSource();
            if (object == meetingChoice)
                meetingChoice_ItemStateChanged(event);
            else if (object == contributionChoice)
                contributionChoice_ItemStateChanged(event);
            else if (object == refersChoice)
                refersChoice_ItemStateChanged(event);
            else if (object == refersList)
                refersList_ItemStateChanged(event);
            else if (object == partsList)
                partsList_ItemStateChanged(event);
            else if (object == mimeTypesChoice)
                mimeTypesChoice_ItemStateChanged(event);
            else if (object == parentChoice)
                parentChoice_ItemStateChanged(event);
        }
    }
    
    /**
     * Routes key presses by source; the frame itself is also registered but matches none of the
     * cases.
     */
    static class SymKey extends KeyAdapter {
        public void keyTyped(KeyEvent event) {
        }
        public void keyPressed(KeyEvent event) {
            Object object = event.getSource();
            if (object == meetingChoice)
                owner.meetingChoice_KeyPress(event);
            else if (object == refersList)
                owner.refersList_KeyPress(event);
            else if (object == contributionChoice)
                owner.contributionChoice_KeyPress(event);
            else if (object == partsList)
                owner.partsList_KeyPress(event);
            else if (object == contributionAnnotation)
                owner.contributionAnnotation_KeyPress(event);
        }
        SymKey(ProtocolClient adaptee) {
            this.owner = adaptee;
        }
        private ProtocolClient owner;
    }
    
    /**
     * Only the new-contribution field is watched.
     */
    static class SymFocus extends FocusAdapter {
        public void focusGained(FocusEvent event) {
            Object object = event.getSource();
            if (object == newContribution)
                owner.newContribution_GotFocus(event);
        }
        SymFocus(ProtocolClient adaptee) {
            this.owner = adaptee;
        }
        private ProtocolClient owner;
    }
    
    /**
     * Forwards component additions on the frame to an empty handler.
     */
    static class SymContainer extends ContainerAdapter {
        public void componentAdded(ContainerEvent event) {
            Object object = event.getSource();
            if (object == owner)
                owner.ProtocolClient_ComponentAdded(event);
        }
        SymContainer(ProtocolClient adaptee) {
            this.owner = adaptee;
        }
        private ProtocolClient owner;
    }
    
    /**
     * Forwards drags on the frame to an empty handler.
     */
    static class SymMouseMotion extends MouseMotionAdapter {
        public void mouseDragged(MouseEvent event) {
            Object object = event.getSource();
            if (object == owner)
                owner.ProtocolClient_MouseDrag(event);
        }
        SymMouseMotion(ProtocolClient adaptee) {
            this.owner = adaptee;
        }
        private ProtocolClient owner;
    }
    
    /**
     * Ends the process; hide and dispose run first so the window goes away before System.exit.
     */
    void ProtocolClient_WindowClosing(WindowEvent event) {
        hide(); // hide the Frame
        dispose(); // free the system resources
        System.exit(0); // close the application
    }
    
    /**
     * Splits at the last '/', clearing both buffers first so they can be reused. 'text/plain'
     * gives 'text' and 'plain', and 'a/b/c' gives 'a/b' and 'c'. A string without '/' makes
     * substring(0, -1) throw.
     */
    public void splitMimeType(String param, StringBuffer type, StringBuffer subtype){
        int idx = 0;
        idx = param.lastIndexOf("/");
        type.setLength(0); // reset StringBuffer
        subtype.setLength(0);
        type.append(param.substring(0, idx));
        subtype.append(param.substring(idx+1));
    }
    
    /**
     * Before the new-meeting dialog, pending edits are offered for sending. Yes sends and stops
     * here if the send is blocked; Cancel puts the contribution selection back and restores
     * changed; any other answer drops the edits. After show() returns, the contribution controls
     * are emptied.
     */
    void miNewMeeting_Action(ActionEvent event) {
        if (changed == true){
            // Cleared before asking, so answering No discards the pending edits; every later
            // prompt uses the same pattern.
            changed = false;
            YesNo yesNo = new YesNo(f, true, "You have unsent data.", "Do you want to send the data?");
            yesNo.show();
            // 1 = yes, 3 = cancel
            if (yesNo.getState() == 1){
                boolean ret = sendContribution_Action();
                if (ret == false) return;
            }
            else if (yesNo.getState() == 3){
                contributionChoice_Restore();
                changed = true;
                return;
            }
        }
        Dialog meetingDialog = new MeetingDialog(f, "New Meeting");
        meetingDialog.show();
        parentChoice.removeAll();
        contributionChoice.removeAll();
        // The blank entry 0 keeps the parent offset that sendContribution_Action relies on.
        parentChoice.add(""); 		// Set the none item
        parentChoice.select(0);
        refersChoice.removeAll();
        refersList.removeAll();
        contributionAnnotation.setText("");
        mimeTypesChoice.select(0);
        partsList.removeAll();
    }
    
    /**
     * Runs the same unsent-data prompt, then opens the meeting dialog filled from the selected
     * meeting row, passing the id from element 0 and the choice position.
     */
    void changeMeeting_Action(ActionEvent event) {
        int pos = 0;
        Vector curr = new Vector();
        String str = new String();
        Integer i;
        if (changed == true){
            changed = false;
            YesNo yesNo = new YesNo(f, true, "You have unsent data.", "Do you want to send the data?");
            yesNo.show();
            if (yesNo.getState() == 1){
                boolean ret = sendContribution_Action();
                if (ret == false) return;
            }
            else if (yesNo.getState() == 3){
                contributionChoice_Restore();
                changed = true;
                return;
            }
        }
        Dialog meetingDialog = new MeetingDialog(f, "Change Meeting");
        pos = meetingChoice.getSelectedIndex();
        curr = (Vector)meetings.elementAt(pos);
        str = (String)curr.elementAt(0);
        // new Integer throws NumberFormatException if element 0 is not a decimal number.
        i = new Integer(str);
        ((MeetingDialog)meetingDialog).meeting_Update(curr, i, pos);
        meetingDialog.show();
    }
    
    void miAbout_Action(ActionEvent event) {
        AboutDialog aboutDialog = new AboutDialog(this, true);
        aboutDialog.show();
    }
    
    /**
     * Disables every editing control. Used at startup, where the initial select(0) triggers no
     * update.
     */
    static void init_Meeting(){
        newContribution.setEnabled(false);
        contributionChoice.setEnabled(false);
        contributionAnnotation.setEnabled(false);
        changeMeeting.setEnabled(false);
        parentChoice.setEnabled(false);
        refersChoice.setEnabled(false);
        refersList.setEnabled(false);
        contributionAnnotation.setEnabled(false);
        partName.setEnabled(false);
        partsList.setEnabled(false);
        mimeTypesChoice.setEnabled(false);
        meetingDesc.setEnabled(false);
        addFileDialog.setEnabled(false);
        addClipboard.setEnabled(false);
        sendContribution.setEnabled(false);
    }
    
    /**
     * After the unsent-data prompt, shows QuitDialog and sets exit, so a later window-closing
     * event does not ask a second time. A blocked send or Cancel returns before the quit dialog.
     */
    void miExit_Action(ActionEvent event) {
        boolean ret = false;
        if (changed == true){
            changed = false;
            YesNo yesNo = new YesNo(f, true, "You have unsent data.", "Do you want to send the data?");
            yesNo.show();
            if (yesNo.getState() == 1){
                ret = sendContribution_Action();
                // Like Cancel, a blocked send leaves changed true.
                if (ret == false) {
                    contributionChoice_Restore();
                    return;
                }
            }
            else if (yesNo.getState() == 3){
                contributionChoice_Restore();
                changed = true;
                return;
            }
        }
        QuitDialog quitDialog = new QuitDialog(this, true);
        quitDialog.show();
        exit = true;
    }
    
    /**
     * Enter in the new-contribution field clears the form for a fresh contribution. The parent
     * goes back to the blank entry, references and parts are emptied both on screen and in the
     * vectors, and the button reads Send. The typed name stays, and that name makes the next send
     * create rather than update.
     */
    void newContribution_Action(ActionEvent event) {
        sendContribution.setLabel("Send");
        parentChoice.setEnabled(true);
        refersChoice.setEnabled(true);
        refersList.setEnabled(true);
        contributionAnnotation.setEnabled(true);
        partName.setEnabled(true);
        partsList.setEnabled(true);
        mimeTypesChoice.setEnabled(true);
        parentChoice.select(0);
        // contributionChoice is selected only when it has items, since select on an empty Choice
        // throws.
        if (contributions.size() > 0){
            contributionChoice.select(0);
        }
        if (references.size() > 0){
            refersChoice.select(0);
        }
        refersList.removeAll();
        contributionAnnotation.setText("");
        mimeTypesChoice.select(0);
        partsList.removeAll();
        partName.setText("");
        partsList.removeAll();
        references.removeAllElements();
        parts.removeAllElements();
    }
    
    void meetingDesc_Action(ActionEvent event) {
        MeetingDescDialog meetingDescDialog = new MeetingDescDialog(f);
        meetingDescDialog.show();
    }
    
    /**
     * Enter in the name field renames the selected part. The row text is rebuilt with the new name
     * and the part's current type, PA_FILE is replaced, and a part already on the server is marked
     * C_UPP, while a C_NEW part stays new.
     */
    void partName_Action(ActionEvent event) {
        Vector p = new Vector();
        // The row is mapped to its slot in parts, where deleted parts stay. A row must be selected,
        // because -1 makes elementAt throw.
        int idx = partsList.getSelectedIndex();
        String name = partName.getText();
        changed = true;
        // A row is 200 blanks with the name inserted at column 0 and the type at column 60. For
        // the name 'report' the buffer is 'report' followed by 200 blanks, and the insert at 60
        // leaves 54 blanks between name and type. A name longer than 60 characters gets the type
        // inserted inside it.
        StringBuffer item = new StringBuffer(200); // 200 Blanks
        for (int k = 0; k < 200; k++){
            item.append(' ');
        }
        p = (Vector)parts.elementAt(partsList_Index(idx));
        String contentType = (String)p.elementAt(Client.PA_CTYPE);
        String contentSubtype = (String)p.elementAt(Client.PA_CST);
        String mimeType = contentType+"/"+contentSubtype;
        
        item.insert(0, name);
        item.insert(60, mimeType);
        partsList.replaceItem(new String(item), idx);
        partsList.select(idx);
        p = (Vector)parts.elementAt(partsList_Index(idx));
        Integer act = (Integer)p.elementAt(Client.PA_ACT);
        p.setElementAt(name, Client.PA_FILE);
        if (act.intValue() != Client.C_NEW) // Item already sent to the server
            p.setElementAt(new Integer(Client.C_UPP), Client.PA_ACT);
    }
    
    /**
     * Any key in the annotation counts as an unsent edit.
     */
    void contributionAnnotation_KeyPress(KeyEvent event){
        changed = true;
    }
    
    /**
     * Choosing a parent counts as an unsent edit.
     */
    void parentChoice_ItemStateChanged(ItemEvent event){
        changed = true;
    }
    
    /**
     * Send button. After refusing live parts still typed 'none', it sends the form using the live
     * meeting and contribution selections. A non-empty new-contribution field creates a
     * contribution with that name; otherwise the selected contribution is updated by its id. The
     * parent is id 1 for the blank entry, else the id of contributions[index - 1]. References
     * marked C_NEW and C_DEL go as two separate id lists.
     */
    void sendContribution_Action(ActionEvent event) {
        Vector v = new Vector();
        Vector p = new Vector();
        Vector refersNew = new Vector();
        Vector refersDel = new Vector();
        int idx = 0;
        int upd = 0;
        Integer meetId;
        Integer contId = new Integer(0);
        Integer parId = new Integer(1);
        String annot;
        String contName;
        
        boolean newM;
        // flags a part whose type is "none"
        boolean noneType = false;
        // Test for content type none/none
        for (int i = 0; i < parts.size(); i++){
            p = (Vector)parts.elementAt(i);
            String ctype = (String)p.elementAt(Client.PA_CTYPE);
            // Parts marked C_DEL are skipped, so a removed part may keep the 'none' type.
            if (ctype.equalsIgnoreCase("none") && ((Integer)p.elementAt(Client.PA_ACT)).intValue() != Client.C_DEL){
                noneType = true;
                break;
            }
        }
        if (noneType){
            Warning warning = new Warning(f, true,  "Please select a correct mime type.", "None/none is not valid as mime type.");
            warning.show();
            return;
        }
        changed = false;
        setCursor(WAIT_CURSOR);
        idx = meetingChoice.getSelectedIndex();
        v = (Vector)meetings.elementAt(idx);
        meetId = Integer.decode((String)v.elementAt(Client.M_MID));
        // string compare for new contribution
        String str = newContribution.getText();
        if (str.length() != 0 ){
            contName = str;
            newM = true;
        }
        else{
            idx = contributionChoice.getSelectedIndex();
            v = (Vector)contributions.elementAt(idx);
            contId = Integer.decode((String)v.elementAt(Client.C_CID));
            contName = contributionChoice.getSelectedItem();
            newM = false;
        }
        idx = parentChoice.getSelectedIndex();
        if (idx > 0 ) {
            v = (Vector)contributions.elementAt(idx - 1); // minus the NULL entry
	    parId = Integer.decode((String)v.elementAt(Client.C_CID));
        }
        else
            parId = new Integer(1); // NULL Parent = entity 1
        // Entries with any other act code are left out of both id lists.
        for (int i = 0; i < references.size(); i++){
            v = (Vector)references.elementAt(i);
            Integer refId = (Integer)v.elementAt(0);
            upd = ((Integer)v.elementAt(1)).intValue();
            if (upd == Client.C_NEW) {
                refersNew.addElement(refId);
            }
            else if (upd == Client.C_DEL) {
                refersDel.addElement(refId);
            }
        }
        annot = contributionAnnotation.getText();
        if (newM){
	    Client.newContribution (contName, meetId, parId, refersNew, annot);
        }
        else{
            Client.updateContribution(contId, contName, meetId, parId, refersNew, refersDel, annot);
        }
        setCursor(DEFAULT_CURSOR);
    }
    
    /**
     * Same as the event version, but for use before switching selections. It returns false only
     * when a part of type "none" blocks the send, and then marks the edits unsent again.
     */
    boolean sendContribution_Action(){
        
        Vector v = new Vector();
        Vector p = new Vector();
        Vector refersNew = new Vector();
        Vector refersDel = new Vector();
        int idx = 0;
        int upd = 0;
        Integer meetId;
        Integer contId = new Integer(0);
        Integer parId = new Integer(1);
        String annot;
        String contName;
        boolean newM;
        boolean noneType = false;
	
        // Test for content type none/none
        for (int i = 0; i < parts.size(); i++){
            p = (Vector)parts.elementAt(i);
            String ctype = (String)p.elementAt(Client.PA_CTYPE);
            if (ctype.equalsIgnoreCase("none") && ((Integer)p.elementAt(Client.PA_ACT)).intValue() != Client.C_DEL){
                noneType = true;
                break;
            }
        }
        if (noneType){
            Warning warning = new Warning(f, true, "Please select a correct mime type.", "None/none is not valid as mime type.");
            warning.show();
            // Restores changed, since the caller cleared it before asking.
            changed = true;
            return false;
        }
        changed = false;
        setCursor(WAIT_CURSOR);
        // Uses current_meeting rather than the live selection: callers run from selection-change
        // events, where meetingChoice already shows the newly picked meeting.
        idx = current_meeting;
        v = (Vector)meetings.elementAt(idx);
        meetId = Integer.decode((String)v.elementAt(Client.M_MID));
        // string compare for new contribution
        String str = newContribution.getText();
        if (str.length() != 0 ){
            contName = str;
            newM = true;
        }
        else{
            idx = current_contribution;
            v = (Vector)contributions.elementAt(idx);
            contId = Integer.decode((String)v.elementAt(Client.C_CID));
            // The name comes from the cached row's C_NAME, not from the Choice, for the same
            // reason.
            contName = (String)v.elementAt(Client.C_NAME);
            newM = false;
        }
        idx = parentChoice.getSelectedIndex();
        if (idx > 0 ) {
            v = (Vector)contributions.elementAt(idx - 1); // minus the NULL entry
            parId = Integer.decode((String)v.elementAt(Client.C_CID));
        }
        else
        parId = new Integer(1); // NULL Parent = entity 1
        for (int i = 0; i < references.size(); i++){
            v = (Vector)references.elementAt(i);
            Integer refId = (Integer)v.elementAt(0);
            upd = ((Integer)v.elementAt(1)).intValue();
            if (upd == Client.C_NEW)
                refersNew.addElement(refId);
            else if (upd == Client.C_DEL)
                refersDel.addElement(refId);
        }
        annot = contributionAnnotation.getText();
	if (newM){
            Client.newContribution (contName, meetId, parId, refersNew, annot);
        }
        else{
            Client.updateContribution(contId, contName, meetId, parId, refersNew, refersDel, annot);
        }
        setCursor(DEFAULT_CURSOR);
        return true;
    }
    
    /**
     * Adds a file as a new part. The chosen file's full path, its name before the first dot and
     * the text after it become a part row with act C_NEW, typed with the first mime type in the
     * list. A matching padded row is appended to partsList and selected.
     */
    void addFileDialog_Action(ActionEvent event){
        Vector p = new Vector();
        String path = new String();
        String name = new String();
        String ext = new String();
        String str = new String();
        String type_str = new String();
        contentsFileDialog.show();
        String dir=contentsFileDialog.getDirectory();
        // This f is the chosen file name; it hides the static frame f within this method and is
        // null when the dialog is cancelled.
        String f=contentsFileDialog.getFile();
        if (f!=null){
            path = dir + f;
            name = partName.getText();
            // The part always starts with the first mime type. If that type is 'none', sending is
            // refused until another type is picked for this part.
            mimeTypesChoice.select(0);
            type_str = mimeTypesChoice.getSelectedItem();
            // The name is split on dots: 'notes.tar.gz' gives name 'notes' and extension 'tar',
            // and 'README' gives 'README' with an empty extension. A name made only of dots yields
            // no token, and the text already in partName is kept.
            StringTokenizer token = new StringTokenizer(f,".", false);
            if (token.hasMoreTokens()){
                name = token.nextToken();
                str = token.hasMoreTokens() ? token.nextToken() : "";
                ext = str.trim();
            }
	    StringBuffer item = new StringBuffer(200); // 200 Blanks
	    for (int k = 0; k < 200; k++){
                item.append(' ');
	    }
	    item.insert(0, name);
	    item.insert(60, type_str);
	    partsList.addItem(new String(item));
	    partName.setText(name);
	    // INSERT DATA IN PARTSLIST VECTOR parts
	    int count = partsList.getItemCount();
	    partsList.select(count - 1);
            StringBuffer type = new StringBuffer();
            StringBuffer subtype = new StringBuffer();
            splitMimeType(type_str, type, subtype);
            p = new Vector();
            // index 			=  0
            p.addElement(new Integer(0));
            // id 		 		=  1
            p.addElement(new Integer(0));
            // type 			=  2
            p.addElement(type.toString());
            // subtype 			=  3
            p.addElement(subtype.toString());
            // bindata 			=  4  filename with path
            p.addElement(path);
            // textdata 			=  5
            p.addElement("");
            // name 			=  6
            p.addElement(name);
            // extension 		=  7
            p.addElement(ext);
            // act 			=  8
            p.addElement(new Integer(Client.C_NEW));
            parts.addElement(p);
            // Evaluate Indices of parts and PartsList
            // Links the new list row to its slot in parts; the two can differ once rows have been
            // deleted.
            Client.putPartsHash(new Integer(count - 1), new Integer(parts.size() - 1));
            changed = true;
        }
    }
    
    /**
     * Launches the external program Mcl.exe with the local CServer port as its only argument and
     * returns at once; an IOException on start is ignored.
     */
    void addClipboard_Action(ActionEvent event){
        // Start the clipboard helper, passing it the local server port
        try {
            Runtime r = Runtime.getRuntime();
            String[] cmd = new String[2];
            cmd[0] = "Mcl.exe";
            cmd[1] = String.valueOf(CServer.port);
            r.exec(cmd);
        }
        catch(IOException e){
        }
    }
    /**
     * Adds a clipboard capture as a new part: flag 1 is text stored as cfile.txt, and flag 2 an
     * image stored as cfile.gif, under User.getPath(). Any other flag adds a row with no type
     * column and a part with an empty type, subtype and path. The row, the selection and the
     * part's act C_NEW follow addFileDialog_Action.
     */
    public static void addClipboard_Action(String cfile, String ext, int flag){
        Vector p = new Vector();
        String path = new String();
        String type = new String();
        String subtype = new String();
        if (cfile!=null){
	    StringBuffer item = new StringBuffer(200); // 200 Blanks
	    for (int k = 0; k < 200; k++){
                item.append(' ');
	    }
	    item.insert(0, cfile);
            if (flag == 1) // text
                item.insert(60, "text/plain");
            else if (flag == 2)
                item.insert(60, "image/gif");
	    partName.setText(cfile);
	    partsList.addItem(new String(item));
	    partName.setText(cfile);
            if (flag == 1) // text
		path = User.getPath() + File.separator + cfile + ".txt";
	    else if (flag == 2)
		path = User.getPath() + File.separator + cfile + ".gif";
	    // INSERT DATA IN PARTSLIST VECTOR parts
	    int count = partsList.getItemCount();
	    partsList.select(count - 1);
            if (flag == 1){
                // select(String) picks the matching item without firing an item event, so type and
                // subtype are set on the part directly.
                mimeTypesChoice.select("text/plain");
                type = "text";
                subtype = "plain";
            }
            else if (flag == 2){
                mimeTypesChoice.select("image/gif");
                type = "image";
                subtype = "gif";
            }
            p = new Vector();
            // index 			=  0
            p.addElement(new Integer(0));
            // id 		 		=  1
            p.addElement(new Integer(0));
            // type 			=  2
            p.addElement(type);
            // subtype 			=  3
            p.addElement(subtype);
            // bindata 			=  4
            p.addElement(path);
            // textdata 			=  5
            p.addElement("");
            // name 			=  6
            p.addElement(cfile);
            // extension 		=  7
            p.addElement(ext);
            // act 			=  8
            p.addElement(new Integer(Client.C_NEW));
            parts.addElement(p);
            // Evaluate Indices of parts and PartsList
            Client.putPartsHash(new Integer(count - 1), new Integer(parts.size() - 1));
        }
    }
    
    /**
     * The user picked a meeting, and the AWT selection already shows the new item. On a blocked
     * send or Cancel, the selection is moved back to current_meeting; otherwise the new position
     * becomes current and the whole form is reloaded.
     */
    void meetingChoice_ItemStateChanged(ItemEvent event) {
        int pos = 0;
        if (changed == true){
            changed = false;
            YesNo yesNo = new YesNo(f, true, "You have unsent data.", "Do you want to send the data?");
            yesNo.show();
            if (yesNo.getState() == 1){
                boolean ret = sendContribution_Action();
                if (ret == false){
                    meetingChoice.select(current_meeting);
                    return;
                }
            }
            else if (yesNo.getState() == 3){
                meetingChoice.select(current_meeting);
                changed = true;
                return;
            }
        }
        pos = meetingChoice.getSelectedIndex();
        current_meeting = pos;
        meetingChoice_Update(pos);
    }
    /**
     * Loads meeting pos into the form: header labels and control enabling first, then its
     * contributions from Client.selContributions by the id in element 0, which refill the three
     * contribution choices and the references list. If the meeting has contributions, the first
     * one is selected and loaded; otherwise the annotation is cleared.
     */
    public static void meetingChoice_Update(int pos){
        Vector curr = new Vector();
        String str = new String();
        current_meeting = pos;
        curr = (Vector)meetings.elementAt(pos);
        str = (String)curr.elementAt(0);
        // Element 0 must be a decimal id; new Integer throws NumberFormatException otherwise.
        Integer i = new Integer(str);
        // Position 0 is treated as no meeting, so its details are blanked and all editing is
        // disabled.
        if (pos == 0) {
            meetingOwnerT.setText("");
            meetingOwner.setText("");
            meetingLocationT.setText("");
            meetingLocation.setText("");
            meetingStartT.setText("");
            meetingStart.setText("");
            meetingEndT.setText("");
            meetingEnd.setText("");
            newContribution.setEnabled(false);
            contributionChoice.setEnabled(false);
            contributionAnnotation.setEnabled(false);
            changeMeeting.setEnabled(false);
            parentChoice.setEnabled(false);
            refersChoice.setEnabled(false);
            refersList.setEnabled(false);
            contributionAnnotation.setEnabled(false);
            partName.setEnabled(false);
            partsList.setEnabled(false);
            mimeTypesChoice.setEnabled(false);
            meetingDesc.setEnabled(false);
            addFileDialog.setEnabled(false);
            addClipboard.setEnabled(false);
            sendContribution.setEnabled(false);
        }
        else{
            meetingOwnerT.setText("Owner");
            meetingOwner.setText((String)curr.elementAt(Client.M_OWNER));
            meetingLocationT.setText("Location");
            meetingLocation.setText((String)curr.elementAt(Client.M_LOC));
            meetingStartT.setText("Begin");
            // Only the first 16 characters of the start and end texts are shown; a shorter string
            // makes substring throw.
            meetingStart.setText(((String)curr.elementAt(Client.M_START)).substring(0, 16));
            meetingEndT.setText("End");
            meetingEnd.setText(((String)curr.elementAt(Client.M_END)).substring(0, 16));
            meetingDesc.setEnabled(true);
            newContribution.setEnabled(true);
            contributionChoice.setEnabled(true);
            contributionAnnotation.setEnabled(true);
            changeMeeting.setEnabled(true);
            parentChoice.setEnabled(true);
            refersChoice.setEnabled(true);
            refersList.setEnabled(true);
            contributionAnnotation.setEnabled(true);
            partName.setEnabled(true);
            partsList.setEnabled(true);
            mimeTypesChoice.setEnabled(true);
            meetingDesc.setEnabled(true);
            addFileDialog.setEnabled(true);
            addClipboard.setEnabled(true);
            sendContribution.setEnabled(true);
        }
        newContribution.setText("");
        contributions = Client.selContributions(i);
        contributionChoice_Fill();
        parentChoice_Fill();
        refersChoice_Fill();
        // refersList_Fill(0) shows the first contribution's references. It also empties
        // references, and returns early when the meeting has no contributions.
        refersList_Fill(0);
        partName.setText("");
        partsList.removeAll();
        if (contributions.size() > 0 ){
            contributionChoice.select(0);
            contributionChoice_Update();
        }
        else{
            contributionAnnotation.setText("");
        }
    }
    /**
     * Description of the meeting selected in the choice now, which can differ from
     * current_meeting.
     */
    public static String getMeetingDesc(){
        Vector curr = new Vector();
        String str = new String();
        int idx = meetingChoice.getSelectedIndex();
        curr = (Vector)meetings.elementAt(idx);
        str = (String)curr.elementAt(Client.M_DESC);
        return str;
    }
    /**
     * Same prompt pattern as for meetings, with contributionChoice_Restore moving the selection
     * back. Afterwards the picked contribution becomes current, the button reads Update and its
     * data is loaded.
     */
    void contributionChoice_ItemStateChanged(ItemEvent event) {
        if (changed == true){
            changed = false;
            YesNo yesNo = new YesNo(f, true, "You have unsent data.", "Do you want to send the data?");
            yesNo.show();
            if (yesNo.getState() == 1){
                boolean ret = sendContribution_Action();
                if (ret == false) {
                    contributionChoice_Restore();
                    return;
                }
            }
            else if (yesNo.getState() == 3){
                contributionChoice_Restore();
                changed = true;
                return;
            }
        }
        current_contribution = contributionChoice.getSelectedIndex();
        sendContribution.setLabel("Update");
        contributionChoice_Update();
    }
    /**
     * Puts back the contribution being edited; a meeting with no contributions has none.
     */
    static void contributionChoice_Restore(){
        // The bounds check covers an empty choice or a stale index; in either case the selection
        // is left as it is.
        if (current_contribution >= 0 && current_contribution < contributionChoice.getItemCount())
            contributionChoice.select(current_contribution);
    }
    /**
     * Loads the selected contribution's row into the form. Editing controls are enabled only when
     * User.getUser() matches its C_USER, ignoring case. It also sets current_contribution, so it
     * must run after any prompt that still needs the old index.
     */
    public static void contributionChoice_Update(){
        Vector v = new Vector();
        Vector p = new Vector();
        String user = new String();
        String curr_user = new String();
        f.setCursor(Frame.WAIT_CURSOR);
        Msg.setMsg("");
        int pos = contributionChoice.getSelectedIndex();
        current_contribution = pos;
        String str = contributionChoice.getSelectedItem();
        // Clear references and parts
        references.removeAllElements();
        partsList.removeAll();
        // Set the User
        v = (Vector)contributions.elementAt(pos);
        user = (String)v.elementAt(Client.C_USER);
        contributor.setText(user);
        curr_user = User.getUser();
        if (curr_user.equalsIgnoreCase(user)){ // Current user is owner of contribution
            parentChoice.setEnabled(true);
            refersChoice.setEnabled(true);
            refersList.setEnabled(true);
            contributionAnnotation.setEnabled(true);
            partName.setEnabled(true);
            partsList.setEnabled(true);
            mimeTypesChoice.setEnabled(true);
        }
        else{
            parentChoice.setEnabled(false);
            refersChoice.setEnabled(false);
            refersList.setEnabled(false);
            contributionAnnotation.setEnabled(false);
            partName.setEnabled(false);
            partsList.setEnabled(false);
            mimeTypesChoice.setEnabled(false);
        }
        str = (String)v.elementAt(Client.C_PARENT);
        // The parent's position from Client.getHash is shifted by one, past parentChoice's blank
        // entry.
        parentChoice.select(Client.getHash(str)+1);
        // Set annotation
        str = (String)v.elementAt(Client.C_ANNOTATION);
        contributionAnnotation.setText(str);
        // fill the references
        refersList_Fill(pos);
        newContribution.setText("");
        // Fill the parts
        partName.setText("");
        // parts is a list of its own with this contribution's part rows, so that emptying it, or
        // adding a part, leaves the contribution's cached part list (C_PARTS) as it is.
        parts = new Vector((Vector)v.elementAt(Client.C_PARTS));
        // The part row vectors are still shared with C_PARTS, so a type or name change made
        // through parts also shows in the cached row.
        for (int i = 0; i < parts.size(); i++){
            p = (Vector)parts.elementAt(i);
            StringBuffer item = new StringBuffer(200); // 200 Blanks
            for (int k = 0; k < 200; k++){
                item.append(' ');
            }
            str = (String)p.elementAt(Client.PA_FILE);
            String contentType = new String();
            String contentSubtype = new String();
            String mimeType = new String();
            contentType = (String)p.elementAt(Client.PA_CTYPE);
            contentSubtype = (String)p.elementAt(Client.PA_CST);
            mimeType = contentType+"/"+contentSubtype;
            item.insert(0, str);
            item.insert(60, mimeType);
            partsList.addItem(new String(item));
        }
        f.setCursor(Frame.DEFAULT_CURSOR);
    }
    /**
     * Empties every contribution control and both vectors, leaving parentChoice with only its
     * blank entry. It is used when the last contribution of a meeting is deleted.
     */
    public static void  contributionChoice_ClearAll(){
        // Clear references and parts
        Msg.setMsg("");
        references.removeAllElements();
        parts.removeAllElements();
        // Set Parent to default
        parentChoice.removeAll();
        contributionChoice.removeAll();
        parentChoice.add(""); 		// Set the none item
        parentChoice.select(0);
        // Clear References
        refersChoice.removeAll();
        refersList.removeAll();
        // Clear annotation
        contributionAnnotation.setText("");
        mimeTypesChoice.select(0);
        partName.setText("");
        partsList.removeAll();
    }
    /**
     * Appends a newly created contribution. Element 0 of v is its row, which is added to the three
     * choices and to contributions; its index is recorded through Client.putHash, and then it is
     * selected and loaded.
     */
    public static void newContribution_Added(Vector v){
        Vector p = new Vector();
        p = (Vector)v.elementAt(0);
        String str = (String)p.elementAt(Client.C_NAME);
        contributionChoice.addItem(str);
        parentChoice.addItem(str);
        refersChoice.addItem(str);
        newContribution.setText("");
        contributions.addElement(p);
        int index = contributionChoice.getItemCount() - 1;
        Client.putHash(p, new Integer(index));
    	// contributions.size() - 1 equals the new choice index, since the choice and the vector
    	// grow together.
    	contributionChoice.select(contributions.size() - 1);
        contributionChoice_Update();
    }
    /**
     * Replaces a cached contribution row with element 0 of v, then reloads the form for the
     * selected contribution.
     */
    public static void Contribution_Updated(Vector v){
        Vector p = new Vector();
        int idx = current_contribution;
        p = (Vector)v.elementAt(0);
        // Replaces the cached row at the stored index of the contribution being edited, not at the
        // live selection, and maps its id back to that index.
        contributions.setElementAt(p, idx);
        Client.putHash(p, new Integer(idx));
        contributionChoice_Update();
    }
    void refersChoice_ItemStateChanged(ItemEvent event) {
        // A New reference to contribution is inserted in the refersList.
        // The Id is also inserted in references
        Vector curr = new Vector();
        Vector h = new Vector();
        String str = new String();
        String cId = new String();
        int cmp_idx = 0;
        // refersChoice is filled in contributions order, so pos is also the contributions index.
        int pos = refersChoice.getSelectedIndex();
        str = refersChoice.getSelectedItem();
        curr = (Vector)contributions.elementAt(pos); // Get the current pos
        cId = (String)curr.elementAt(Client.C_CID);
        cmp_idx = new Integer(cId).intValue();
        boolean found = false;
        // Test if Value is already set
        changed = true;
        // The id is compared with every entry, C_DEL ones included, and a match adds nothing.
        for (int i = 0; i < references.size() && found == false; i++){
            h = (Vector)references.elementAt(i);
            int index = ((Integer)h.elementAt(0)).intValue();
            if (index == cmp_idx)
                found = true;
        }
        if (found == false){
            Vector r = new Vector(); // Use local r because contributionId is put to references
            cId = (String)curr.elementAt(Client.C_CID);
            Integer value = new Integer(cId);
            r.addElement(value);
            // Set also the act flag
            r.addElement(new Integer(Client.C_NEW));
            references.addElement(r);
            refersList.addItem(str);
        }
    }
    void refersList_ItemStateChanged(ItemEvent event) {
    }
    /**
     * Applies a picked mime type to the selected part. The split type and subtype go into the part
     * row, a part already on the server is marked C_UPP, and the row text is rebuilt. With no
     * parts, only changed is set.
     */
    void mimeTypesChoice_ItemStateChanged(ItemEvent event) {
        Vector p = new Vector();
        String str = new String();
        String name = new String();
        str = mimeTypesChoice.getSelectedItem();
        int idx = partsList.getSelectedIndex();
        changed = true;
        StringBuffer item = new StringBuffer(200); // 200 Blanks
        for (int k = 0; k < 200; k++){
            item.append(' ');
        }
        if (parts.size() > 0){
            p = (Vector)parts.elementAt(partsList_Index(idx));
            StringBuffer type = new StringBuffer();
            StringBuffer subtype = new StringBuffer();
            splitMimeType(str, type, subtype);
            p.setElementAt(type.toString(), Client.PA_CTYPE);
            p.setElementAt(subtype.toString(), Client.PA_CST);
            Integer act = (Integer)p.elementAt(Client.PA_ACT);
            if (act.intValue() != Client.C_NEW) // Item already sent to the server
                p.setElementAt(new Integer(Client.C_UPP), Client.PA_ACT);
            parts.setElementAt(p, partsList_Index(idx));
            name = (String)p.elementAt(Client.PA_FILE);
            item.insert(0, name);
            item.insert(60, str);
            partsList.replaceItem(new String(item), idx);
        }
    }
    
    /**
     * Shows the selected part's name and type. mimeTypesChoice.select(String) fires no item event,
     * so this does not mark the part as changed.
     */
    void partsList_ItemStateChanged(ItemEvent event) {
        String fileName = new String();
        String contentType = new String();
        String mimeType = new String();
        Vector p = new Vector();
        int idx = partsList.getSelectedIndex();
        // Set the parts: those shown, added ones too
        p = (Vector)parts.elementAt(partsList_Index(idx));
        fileName = (String)p.elementAt(Client.PA_FILE);
        partName.setText(fileName);
        contentType = (String)p.elementAt(Client.PA_CTYPE);
        String contentSubtype = (String)p.elementAt(Client.PA_CST);
        mimeType = contentType + "/" + contentSubtype;
        mimeTypesChoice.select(mimeType);
    }
    
    /**
     * Appends one item per meeting, in order, without clearing the choice first; a name 'none' in
     * any case shows as a blank item.
     */
    static void meetingChoice_Fill(){
        Vector v = new Vector();
        String str = new String();
        for (int i = 0; i < meetings.size(); i++){
            v = (Vector)meetings.elementAt(i);
            str = (String)v.elementAt(Client.M_NAME);
            if (str.equalsIgnoreCase("none"))
                meetingChoice.addItem("");
            else
                meetingChoice.addItem(str);
        }
    }
    /**
     * Rebuilds the choice from contributions; the early return leaves it empty for a meeting
     * without contributions.
     */
    static void contributionChoice_Fill(){
        Vector v = new Vector();
        String str = new String();
        contributionChoice.removeAll();
        if (contributions.size() == 0) return; // New Context
        for (int i = 0; i < contributions.size(); i++){
            v = (Vector)contributions.elementAt(i);
            str = (String)v.elementAt(Client.C_NAME);
            contributionChoice.addItem(str);
        }
    }
    static void parentChoice_Fill(){
        Vector v = new Vector();
        String str = new String();
        parentChoice.removeAll();
        parentChoice.addItem(""); // The "null" item Index - 1 == contribution.index
        if (contributions.size() == 0) return; // New Context
        for (int i = 0; i < contributions.size(); i++){
            v = (Vector)contributions.elementAt(i);
            str = (String)v.elementAt(Client.C_NAME);
            parentChoice.addItem(str);
        }
    }
    static void refersChoice_Fill(){
        Vector v = new Vector();
        String str = new String();
        refersChoice.removeAll();
        if (contributions.size() == 0) return; // New Context
        for (int i = 0; i < contributions.size(); i++){
            v = (Vector)contributions.elementAt(i);
            str = (String)v.elementAt(Client.C_NAME);
            refersChoice.addItem(str);
        }
    }
    /**
     * Shows the references of contribution idx. Each C_REFERS entry's id is mapped through map to
     * a contributions index to get the name, and the entry is appended to references.
     */
    static void refersList_Fill(int idx){
        Vector v = new Vector();
        Vector ref = new Vector();
        Vector r = new Vector();
        Vector h = new Vector();
        String str = new String();
        refersList.removeAll(); // Data is in References Vector
        references.removeAllElements();
        if (contributions.size() == 0) return; // New Context
        v = (Vector)contributions.elementAt(idx);
        ref = (Vector)v.elementAt(Client.C_REFERS);
        for (int i = 0; i < ref.size(); i++){
            h = (Vector)ref.elementAt(i);
            Integer value = (Integer)h.elementAt(0);
            Integer val = (Integer)map.get(value);
            r = (Vector)contributions.elementAt(val.intValue());
            str = (String)r.elementAt(Client.C_NAME);
            refersList.addItem(str);
            // The very entry vector from C_REFERS is added, so refersList_KeyPress marking it
            // C_DEL also changes the cached row.
            references.addElement(h);
        }
    }
    /**
     * Rebuilds the choice from mimeTypes in order; position 0 is the type that every new file part
     * starts with.
     */
    static void mimeTypesChoice_Fill(){
        Vector v = new Vector();
        String str = new String();
        mimeTypesChoice.removeAll();
        for (int i = 0; i < mimeTypes.size(); i++){
            v = (Vector)mimeTypes.elementAt(i);
            str = (String)v.elementAt(1);
            mimeTypesChoice.addItem(str);
        }
    }
    
    /**
     * Appends a new meeting row, selects it and loads it; select fires no event, so
     * meetingChoice_Update is called directly.
     */
    static void meetingChoice_AddItem(Vector h){
        String str = new String();
        meetings.addElement(h);
        
        str = (String)h.elementAt(Client.M_NAME);
        meetingChoice.addItem(str);
        meetingChoice.select(meetingChoice.getItemCount() - 1);
        meetingChoice_Update(meetingChoice.getItemCount() - 1);
    }
    //////////////////////File Operations////////////////////////////////
    
    void __addFileDialog_Action(ActionEvent event){
        // Sends a chosen file straight over Client.outStream: a 'SEND <length>' line, then the raw
        // bytes in 4096-byte chunks, each flushed, and the path is listed in partsList. An
        // IOException ends the copy silently, and the input stream is closed in finally.
        FileInputStream from = null;
        contentsFileDialog.show();
        String dir=contentsFileDialog.getDirectory();
        String f=contentsFileDialog.getFile();
        File fi = new File(f);
        // File.length gives 0 for a file that does not exist.
        Long length = new Long(fi.length());
        int bytes_read;
        byte buffer[] = new byte[4096];
        Client.outStream.println("SEND " + length);
        try {
            if (f!=null){ // Cancel not pressed
                from = new FileInputStream(fi);
                partsList.addItem(dir + f + '\n');
                while ( (bytes_read=from.read(buffer)) != -1){
                    Client.outStream.write(buffer, 0, bytes_read);
                    Client.outStream.flush();
                }
            }
        }
        catch (IOException e){
        }
        finally{
            if (from != null)
                try {
                    from.close();
                }
                catch (IOException e){
                }
        }
    }
    /**
     * When edits are pending, focusing the new-contribution field offers to send them. After Yes
     * or No, the form is cleared as in newContribution_Action. Without pending edits, focus
     * changes nothing.
     */
    void newContribution_GotFocus(FocusEvent event) {
        if (changed == true){
            changed = false;
            YesNo yesNo = new YesNo(f, true, "You have unsent data.", "Do you want to send the data?");
            yesNo.show();
            if (yesNo.getState() == 1){
                boolean ret = sendContribution_Action();
                if (ret == false) {
                    contributionChoice_Restore();
                    return;
                }
            }
            else if (yesNo.getState() == 3){
                contributionChoice_Restore();
                changed = true;
                return;
            }
            parentChoice.setEnabled(true);
            refersChoice.setEnabled(true);
            refersList.setEnabled(true);
            contributionAnnotation.setEnabled(true);
            partName.setEnabled(true);
            partsList.setEnabled(true);
            mimeTypesChoice.setEnabled(true);
            parentChoice.select(0);
            if (contributions.size() > 0){
                contributionChoice.select(0);
            }
            if (references.size() > 0){
                refersChoice.select(0);
            }
            refersList.removeAll();
            contributionAnnotation.setText("");
            mimeTypesChoice.select(0);
            partsList.removeAll();
            partName.setText("");
            partsList.removeAll();
            references.removeAllElements();
            parts.removeAllElements();
        }
    }
    
    /**
     * Keeps focus on the meeting choice on a key press.
     */
    void meetingChoice_KeyPress(KeyEvent event) {
        meetingChoice.requestFocus();
    }
    
    void ProtocolClient_ComponentAdded(ContainerEvent event){
    }
    void ProtocolClient_MouseDrag(MouseEvent event) {
    }
    /**
     * Any key marks changed. Delete marks the selected reference C_DEL instead of removing it, so
     * the next send reports it in the deleted-id list, and then drops its row.
     */
    void refersList_KeyPress(KeyEvent event) {
        Vector v = new Vector();
        changed = true;
        if (event.getKeyCode() == KeyEvent.VK_DELETE){
            int idx = refersList.getSelectedIndex();
            int i = 0;
            int j = -1;
            // Maps the list row to its slot by counting entries not marked C_DEL. With acts C_NEW,
            // C_DEL, C_NEW, row 1 reaches j = 1 at i = 2.
            for (; i < references.size(); i++) {
                v = (Vector)references.elementAt(i);
                Integer code = (Integer)v.elementAt(1);
                if (code.intValue() != Client.C_DEL)
                    j++;
                if (j == idx) {
                    break;
                }
            }
            v = (Vector)references.elementAt(i);
            v.setElementAt(new Integer(Client.C_DEL), 1);
            // mark as deleted in references
            references.setElementAt(v, i);
            refersList.delItem(refersList.getSelectedIndex());
        }
    }
    /**
     * The slot in parts of a row of partsList: parts marked C_DEL stay in parts but have no row.
     */
    static int partsList_Index(int row){
        // Counts live parts until the row-th one. With acts C_NEW, C_DEL, C_UPP, row 1 skips the
        // deleted slot and returns 2. The && order means j advances only on live parts. A row past
        // the last live part is returned unchanged.
        int j = -1;
        for (int i = 0; i < parts.size(); i++)
            if (((Integer)((Vector)parts.elementAt(i)).elementAt(Client.PA_ACT)).intValue() != Client.C_DEL && ++j == row)
                return i;
        return row;
    }
    /**
     * Delete marks the selected part C_DEL and drops its row. The part keeps its slot in parts,
     * and partsList_Index then skips it.
     */
    void partsList_KeyPress(KeyEvent event) {
        Vector v = new Vector();
        if (event.getKeyCode() == KeyEvent.VK_DELETE){
            int idx = partsList.getSelectedIndex();
            int i = 0;
            int j = -1;
            // Same row-to-slot walk as partsList_Index.
            for (; i < parts.size(); i++) {
                v = (Vector)parts.elementAt(i);
                Integer code = (Integer)v.elementAt(Client.PA_ACT);
                if (code.intValue() != Client.C_DEL)
                    j++;
                if (j == idx) {
                    break;
                }
            }
            v = (Vector)parts.elementAt(i);
            v.setElementAt(new Integer(Client.C_DEL), Client.PA_ACT);
            // mark as deleted in parts
            parts.setElementAt(v, i);
            partsList.delItem(partsList.getSelectedIndex());
        }
    }
    
    /**
     * Delete removes the selected contribution on the server through Client.deleteContribution.
     * Only a return of 1 removes it locally as well. Then the first remaining contribution is
     * loaded, or the form is emptied when none is left.
     */
    void contributionChoice_KeyPress(KeyEvent event) {
        Vector v = new Vector();
        if (event.getKeyCode() == KeyEvent.VK_DELETE){
            int idx = contributionChoice.getSelectedIndex();
            v = (Vector)contributions.elementAt(idx);
            String contIdStr = (String)v.elementAt(Client.C_CID);
            Integer contId = new Integer(contIdStr);
            int ret = Client.deleteContribution(contId);
            if (ret == 1){
                contributions.removeElementAt(idx);
                contributionChoice.remove(idx);
                parentChoice.remove(idx + 1);
                // parentChoice is one ahead because of its blank entry. After the removal, the
                // rows behind it move up: deleting index 1 of four moves rows 2 and 3 to 1 and 2,
                // and putHash is called again for exactly those.
                refersChoice.remove(idx);
                // the contributions after it move up a position
                for (int i = idx; i < contributions.size(); i++)
                    Client.putHash((Vector)contributions.elementAt(i), new Integer(i));
                if (contributions.size() > 0 ){
                    contributionChoice.select(0);
                    contributionChoice_Update();
                }
                else
                contributionChoice_ClearAll();
                Msg.setMsg("Contribution successfully deleted.");
            }
        }
    }
}
