/* Stand-in for the browser's Java plug-in: shows ATest in a window and plays its AppletStub and
   AppletContext, in the plug-in's order: the applet goes into the window hidden, the window shows,
   init(), the applet shows, start(). showDocument and showStatus print what the browser would get. */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;

public class AppletHost extends JFrame implements AppletStub, AppletContext
{
    final ATest applet=new ATest();

    public static void main(String[] args)
    {
        new AppletHost();
    }

    AppletHost()
    {
        super("ATest");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        applet.setStub(this);
        applet.setVisible(false);
        add(applet);
        pack();
        setVisible(true);
        applet.init();
        applet.setVisible(true);
        validate();
        applet.start();
    }

    public void appletResize(int width, int height)
    {
        getContentPane().setPreferredSize(new Dimension(width, height));
        pack();
    }

    public URL getCodeBase()
    {
        try
        {
            return new URL(ATest.class.getResource("ATest.class"), ".");
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    public URL getDocumentBase() {return getCodeBase();}
    public AppletContext getAppletContext() {return this;}
    public void showDocument(URL url, String target) {System.out.println("showDocument " + url + " " + target);}
    public void showStatus(String status) {System.out.println(status);}

    /**
     * Always false here, even after start(); a browser's plug-in reports an applet active from
     * just before start() until stop().
     */
    public boolean isActive() {return false;}
    public String getParameter(String name) {return null;}
    public AudioClip getAudioClip(URL url) {return null;}
    public Image getImage(URL url) {return null;}
    public Applet getApplet(String name) {return null;}
    public Enumeration<Applet> getApplets() {return null;}
    public void showDocument(URL url) {}
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) {return null;}
    public Iterator<String> getStreamKeys() {return null;}
}
