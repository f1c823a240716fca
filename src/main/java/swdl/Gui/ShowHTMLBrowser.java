package swdl.Gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import swdl.Util.SwdlLogger;

/**
 * The Class ShowHTMLBrowser starts an HTML Browser and
 * shows help files which are in HTML with respect to SWDL.
 * The file is opened with its registered handler by running
 * the rundll32 script. 
 */
public class ShowHTMLBrowser extends Thread
{
	private Process 			m_proc	 = null;
	private static final String	FILE	 = " ShowHTMLBrowser";
	/**
	 * Static, so each new instance replaces the file used by every instance.
	 */
	private static File 		m_fileManual = null;
	
    //One way to show files in their default browser
    private static final String defaultBrowserCmd = 
    			"rundll32 url.dll,FileProtocolHandler ";

	/**
	 * Constructor
	 * Creates a File object for the help index page.  
	 * If the file is not an absolute path, it is looked up in the
	 * "help" directory below the user directory.
	 */
	public ShowHTMLBrowser()
	{
		String filename = "index.html";
		
		//If it's relative, we need to look for the file in 
        //<homedir>/help
		String tempPath = new String(filename);
	    // The name is relative, so the branch below always runs and the file resolves to
	    // help\index.html under the working directory.
	    m_fileManual = new File(filename);
	    if (!m_fileManual.isAbsolute())
		{		
		    // Built with backslashes to match the Windows rundll32 command used in run().
		    m_fileManual = 
		    	new File(System.getProperty("user.dir")+"\\help", 
		    				m_fileManual.getName());
		    // tempPath is used only for the log message.
		    tempPath = System.getProperty("user.dir") + "\\help\\" + m_fileManual.getName();
		}
	    SwdlLogger.info(FILE, "Opening help file --> " + tempPath);
	}

	/**
	 * This method is used to close the browser.  It calls
	 * destroy on the Process object, so the browser
	 * launched will also be brought down.
	 */
	public void remove()
	{
		// Only valid after run() has started the process. m_proc is null before that or when exec
		// failed.
		m_proc.destroy();
	}

	/**
	 * Re-implemented from Thread.  
	 * This method is used to show the help file.
	 * It executes the rundll32 "url.dll" script 
	 * and passes the HTML file to be opened in a
	 * browser.  
	 */
	public void run()
	{
		// Build the command to call the url.dll procedure
		String 				arg = defaultBrowserCmd + m_fileManual.getPath();
		BufferedReader 		stdInput;
		BufferedReader 		stdError;
		int 				exitValue;
		StringBuffer 		buf;
		String				s;
		
		try
		{
			// Execute a new runtime process that calls rundll32's url handler
			m_proc = Runtime.getRuntime().exec(arg);
		}
		catch(IOException e)
		{
			buf = new StringBuffer(" Got exception when doing exec( command )");
			buf.append(" command : " + arg);
			buf.append(" exception message : " + e.getMessage());
			SwdlLogger.warn(FILE, "Attempt to start HTML Browser and show Manual failed -> " + buf);
			javax.swing.JOptionPane.showMessageDialog(
				null,
				"Attempt to start HTML Browser and show Manual failed",
  				"Unable to open manual",
  				javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		}
	    
		//Display the output of the command passed in to exec()
	    stdError = new BufferedReader(new InputStreamReader(m_proc.getErrorStream()));
	    stdInput = new BufferedReader(new InputStreamReader(m_proc.getInputStream()));

		exitValue = -1;
	    buf = new StringBuffer("Executed command: ");
	    buf.append(arg + " ----- std out message: ");
		try
		{
		    // Standard output is read to its end first, then the error stream, and only then is
		    // the exit value read.
		    while((s = stdInput.readLine()) != null)
		    {
		        buf.append(s);
		    }
		}
		catch(IOException e)
		{
			javax.swing.JOptionPane.showMessageDialog(
				null,
				"Attempt to start HTML Browser and show Manual failed",
  				"Unable to open manual",
  				javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	    buf.append(" ----- std error message: ");
		try
		{
		    while((s = stdError.readLine()) != null)
		    {
		        buf.append(s);
		    }
		}
		catch(IOException e)
		{
			javax.swing.JOptionPane.showMessageDialog(
				null,
				"Attempt to start HTML Browser and show Manual failed",
  				"Unable to open manual",
  				javax.swing.JOptionPane.ERROR_MESSAGE);
		}
		
	    exitValue = m_proc.exitValue();
		
		buf.append(" return value from script : " + exitValue);
		// A nonzero exit value from rundll32 is reported to the user with an error dialog.
		if(exitValue != 0)
		{
	    	javax.swing.JOptionPane.showMessageDialog(
	    				null, 
	      				"Attempt to start HTML Browser and show Manual failed",
	      				"Unable to open manual",
	      				javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}
}
