/*
 * Hooks into the macOS application events through com.apple.eawt. Each open-file request becomes
 * an Opener for that file, run later on the Swing event thread with a fresh "Open" frame. A quit
 * request calls every registered QuitListener in the order they were registered.
 */
package org.renvatec;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import eg.Opener;
import eg.QuitListener;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class OSXApplication extends Application
{
  /**
   * This vector is used as a queue: getNextFile takes from the front.
   */
  Vector<String> files = new Vector<String>();
  boolean dropped = false;
  Vector<QuitListener> quitListeners = new Vector<QuitListener>();
  
  public OSXApplication()
  {
    addApplicationListener(new ApplicationAdapter()
        {
          public void handleOpenFile(ApplicationEvent e) 
          { 
            String name = e.getFilename();
            SwingUtilities.invokeLater(new Opener(new JFrame("Open"), new File(name)));
          }

          public void handleQuit(ApplicationEvent evt)
          {
            if (quitListeners.size() > 0)
            {
              Enumeration<QuitListener> e = quitListeners.elements();
              while (e.hasMoreElements())
              {
                QuitListener ql = e.nextElement();
                ql.quit();
              }
            }
          }
          
        });
  }
  
  public boolean hasDropped()
  {
    return dropped;
  }
  
  /**
   * Removes and returns the oldest queued name, or null when the queue is empty.
   */
  public String getNextFile()
  {
    if (files.size() == 0)
      return null;
   
    String name = files.elementAt(0);
    files.removeElementAt(0);
    return name;
  }
 
  public void registerForQuit(QuitListener ql)
  {
    quitListeners.addElement(ql);
  }
}
