import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

/**
 * The Frame1 class handles the main window, creates and destroys the windows
 * which are a direct response to user requests.
 */
public class Frame1 extends Frame
{
	/**
	 * Boolean which indicates whether the window has been resized to account for its menu.
	 */
	boolean fComponentsAdjusted = false;

	/**
	 * The dialog box used for the File | Open menu.
	 */
	FileDialog openFileDialog;

	/** The menu bar for this application. */
	MenuBar mainMenuBar;
	/** The File menu. */
	Menu fileMenu;
	/** The New MenuItem in the File menu. */
	MenuItem miNew;
	/** The Open MenuItem in the File menu. */
	MenuItem miOpen;
	/** The Save MenuItem in the File menu. */
	MenuItem miSave;
	/** The Save As MenuItem in the File menu. */
	MenuItem miSaveAs;
	/** The Exit MenuItem in the File menu. */
	MenuItem miExit;
	/** The Edit menu. */
	Menu editMenu;
	/** The Cut MenuItem in the Edit menu. */
	MenuItem miCut;
	/** The Copy MenuItem in the Edit menu. */
	MenuItem miCopy;
	/** The Paste MenuItem in the Edit menu. */
	MenuItem miPaste;
	/** The Help menu. */
	Menu helpMenu;
	/** The About MenuItem in the Help menu. */
	MenuItem miAbout;


/**
 * Handles any window event.  Filters out any which are not specifically directed
 * at the Frame1.
 */
		static class SymWindow extends WindowAdapter {
		private Frame1 frame;

/**
 * Checks the Window's type, then calls the appropriate adapter method for the
 * Frame1 Window.
 * @param event The Window event.
 */
		public void windowClosing (WindowEvent event) {
			// Acts only on closing events from the frame this adapter was built with.
			Object object = event.getSource ();

			if (object == frame)
				frame.Frame1_WindowClosing (event);
		}

/**
 * Creates a user defined with the specified frame.
 * @param frame The specific frame associated with this adapter.
 */
		SymWindow (Frame1 frame) {
			this.frame = frame;
		}
	}

/**
 * Handles commands passed with the ActionEvents.
 */
	class SymAction implements ActionListener {
		public void actionPerformed (ActionEvent event) {
			// Dispatches by source. Only Open, About and Exit are registered with this listener,
			// so other menu items never reach it.
			Object object = event.getSource ();

			if (object == miOpen)
				miOpen_Action (event);
			else if (object == miAbout)
				miAbout_Action (event);
			else if (object == miExit)
				miExit_Action (event);
		}
	}


	/**
	 * Default constructor.  Creates the menu bar and assigns listeners.
	 */
public Frame1 () throws ClassNotFoundException, SQLException, Exception
{
//
	//  Generated code:  Initializes the frame and GUI.
	//
		super ();
		// With no layout manager, components keep absolute positions, which addNotify later shifts
		// by the insets.
		setLayout (null);
		setVisible (false);
		// Insets are usually zero before the peer exists, so this gives about 405 by 305;
		// addNotify adds the real insets afterwards.
		setSize (insets ().left + insets ().right + 405,insets().top + insets().bottom + 305);

		openFileDialog = new FileDialog (this);
		openFileDialog.setMode (FileDialog.LOAD);
		openFileDialog.setTitle ("Open");

		setTitle ("A Basic Application");

	//  Generated code:  Create the menu bar.
		mainMenuBar = new MenuBar ();
		fileMenu = new Menu("File");

		miNew = new MenuItem ("New");
		fileMenu.add (miNew);
		miOpen = new MenuItem ("Open...");
		fileMenu.add (miOpen);
		miSave = new MenuItem ("Save");
		fileMenu.add (miSave);
		miSaveAs = new MenuItem ("Save As...");
		fileMenu.add (miSaveAs);
		fileMenu.addSeparator ();

		miExit = new MenuItem ("Exit");
		fileMenu.add (miExit);

		mainMenuBar.add (fileMenu);

		editMenu = new Menu ("Edit");

		miCut = new MenuItem ("Cut");
		editMenu.add (miCut);
		miCopy = new MenuItem ("Copy");
		editMenu.add (miCopy);
		miPaste = new MenuItem ("Paste");
		editMenu.add (miPaste);

		mainMenuBar.add (editMenu);

		helpMenu = new Menu ("Help");
		mainMenuBar.setHelpMenu (helpMenu);
		miAbout = new MenuItem ("About..");
		helpMenu.add (miAbout);

		mainMenuBar.add (helpMenu);

		setMenuBar (mainMenuBar);

	//
	//  Generated code:  Assign listeners.
		SymWindow aSymWindow = new SymWindow (this);
		this.addWindowListener (aSymWindow);

		SymAction lSymAction = new SymAction ();
		miOpen.addActionListener (lSymAction);
		miAbout.addActionListener (lSymAction);
		miExit.addActionListener (lSymAction);

	}



	/**
	 * Creates a new instance of the Frame1 class.
	 * @param title The title of this frame.
	 */
	public Frame1 (String title) throws ClassNotFoundException, SQLException, Exception {
		this ();
		setTitle (title);
	}


	public synchronized void show () {
		// Every show places the window at 50,50.
		move (50, 50);
		super.show ();
	}


	/**
	 * Create an instance of the Frame1, show it and start the server.
	 * The main entry point for this application.
	 *
	 * @param args Command line arguments (ignored).
	 */
public static void main (String args []) throws ClassNotFoundException, SQLException, Exception
{
  	// Create an instance of this frame.
		(new Frame1 ()).show ();


	// Runs only after the frame is visible.
	Server.serve();
    }


    public void addNotify() {
        // The size must be read before super.addNotify, because the peer created there supplies
        // the real insets that are then added to this size.
        Dimension d = getSize();
        super.addNotify();
        // The flag keeps a later addNotify, after dispose and show, from growing the frame and
        // shifting the components again.
        if (fComponentsAdjusted)
            return;
        // Adjust components according to insets
        setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            // Each component moves right and down by the insets so it is not hidden under the
            // title bar or menu bar.
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
	}


	/**
	 * Invoked when the window closes - closes the application.
	 * @param event The WindowEvent.
	 */
	void Frame1_WindowClosing (WindowEvent event){
		// Closing the window ends the whole process, including anything main started.
		hide ();
		dispose ();
		System.exit (0);
	}

	/**
	 * Put up the About Box.
	 * @param event The ActionEvent.
	 */
	void miAbout_Action (ActionEvent event) {
		(new AboutDialog (this, true)).show ();
	}

	/**
	 * Confirm the menu option.  If yes, close the app.
	 * @param event The ActionEvent.
	 */
	void miExit_Action (ActionEvent event) {
		(new QuitDialog (this, true)).show ();
	}

	/**
	 * Load a file to open.
	 * @param event The ActionEvent.
	 */
	void miOpen_Action (ActionEvent event) {
		openFileDialog.show ();
	}

}
