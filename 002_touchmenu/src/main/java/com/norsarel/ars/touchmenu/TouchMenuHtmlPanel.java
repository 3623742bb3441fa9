package com.norsarel.ars.touchmenu;

import chrriis.common.UIUtils;
import chrriis.dj.nativeswing.swtimpl.NativeInterface;
import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserCommandEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserListener;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserNavigationEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowOpeningEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowWillOpenEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class TouchMenuHtmlPanel extends JPanel implements Runnable {

	private static final long serialVersionUID = 6290369229003472169L;
	/**
	 * This is an eager singleton. The constructor opens the native interface, so it opens when the
	 * class loads.
	 */
	private static TouchMenuHtmlPanel touchMenuHtmlPanel = new TouchMenuHtmlPanel();

	public static TouchMenuHtmlPanel getInstance() { return touchMenuHtmlPanel; }
	
	
	final private JWebBrowser webBrowser = new JWebBrowser();	
	
	//dopo tot millisecondi di timeout la pagina va in about:blank
	public void setTimeout(long timeout)
	{
		// Zero or negative values are ignored, so once the timeout is set this method cannot
		// switch it off again.
		if (timeout > 0) this.timeout = timeout;
	}
	
	private long timeout = 			0L; //nello 0 il timeout è disattivato 
	// written by the browser's events and read by the watcher thread
	private volatile long lastActionMillisec = 0L;
	
	private Thread thread = null;
	
	public void go(String html)  {
		
		// HIDE returns before the timer below, so hiding never arms a new timeout.
		if (html.equalsIgnoreCase("HIDE") )
		{
			// Sidebar failures are swallowed so the panel still gets hidden.
			try {
				UtilLog4j.logInformation(this.getClass(), "Blank!");
				webBrowser.navigate("about:blank");
				TouchMenu.getInstance().getTouchMenuSideBar().setStatus(1);
			} catch (Exception e) {}
			this.setVisible(false);
			return;
		}
		
		if (html.equalsIgnoreCase("BACK") )
		{
			try {
				TouchMenu.getInstance().getTouchMenuSideBar().setStatus(2);
			} catch (Exception e) {}
			webBrowser.navigateBack();
		} else if (html.equalsIgnoreCase("FORWARD") )
		{
			try {
				TouchMenu.getInstance().getTouchMenuSideBar().setStatus(2);
			} catch (Exception e) {}
			webBrowser.navigateForward();
		} else
		{			
			try {
				//se la pagina html è appeso una pipe con dei parametri del tipo
				//|width,height
				//allora gli dimensiono il pannello con width e height indicati 
				if (html.indexOf("|") > 0)
				{
					String pageDimensions = html.substring(html.indexOf("|") + 1);
					UtilLog4j.logInformation(this.getClass(), "page dimensions: " + pageDimensions);
					int length = Integer.parseInt(pageDimensions.substring(0, pageDimensions.indexOf(",")));
					int height = Integer.parseInt(pageDimensions.substring(pageDimensions.indexOf(",") + 1));
					this.setBounds(new Rectangle(0, 0, length, height));
					html =  html.substring(0,html.indexOf("|"));					
				}
				
				TouchMenu.getInstance().getTouchMenuSideBar().setStatus(2);
				TouchMenu.getInstance().getTouchMenuSideBar().setVisible(true);
				
			} catch (Exception e) {}
			webBrowser.navigate(html);
		}
		
		if (timeout > 0)
		{
			// The deadline is now plus the timeout. Page events in the listener push it forward.
			this.lastActionMillisec = System.currentTimeMillis() + this.timeout;
			
			//- questo codice fa partire un timer che quando il limite viene saturato 
			//  (il budget assegnato che viene rinnovato ad ogni evento nella pagina)
			//  fa andare la pagina in about:blank automaticamente
			thread = new Thread(this);
			 thread.start();
		}
	}
	
	// imposta il campo tessera e richiama il suo gestore di cambio valore
	public void fireCustomer(String customer)
	{
		UtilLog4j.logInformation(this.getClass(), "document.getElementById('txtRichiestaTessera').value ='" + customer + "';");
		// The value is escaped for a single-quoted JavaScript string. The log line above shows it
		// raw.
		webBrowser.executeJavascript("document.getElementById('txtRichiestaTessera').value ='" + escapeJs(customer) + "';");
		// Setting a field's value from script fires no change event, so the page handler is called
		// explicitly.
		webBrowser.executeJavascript("txtRichiestaTessera_change();");
	}
	
	public void firePlu(String plu)
	{
		UtilLog4j.logInformation(this.getClass(), "document.getElementById('linkCodeInput').value ='" + plu + "';");
		webBrowser.executeJavascript("document.getElementById('linkCodeInput').value ='" + escapeJs(plu) + "';");
		// The click makes the page send its request for the code just set.
		webBrowser.executeJavascript("document.getElementById('linkRequestBtn').click();");
	}
	
	// rende il valore sicuro dentro una stringa javascript tra apici singoli
	private static String escapeJs(String value)
	{
		// String.valueOf turns null into "null". Backslashes are doubled first so the ones added
		// for quotes and line breaks are not doubled again.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	private TouchMenuHtmlPanel()
	{
		super();		

    	UIUtils.setPreferredLookAndFeel();
        NativeInterface.open();
        
        setLayout(new BorderLayout());

        // These are the default bounds until a "|width,height" suffix overrides them.
        this.setBounds(new Rectangle(0,0,1024,690));

        webBrowser.setButtonBarVisible(false);
        webBrowser.setLocationBarVisible(false);
        webBrowser.setMenuBarVisible(false);
        webBrowser.setStatusBarVisible(false);      
        webBrowser.addWebBrowserListener(listener);
                
        
        this.add(webBrowser, BorderLayout.CENTER);
        
        this.setBackground(Color.yellow);
        this.setVisible(false);
	}


	
    /**
     * This is a standalone test window. runEventPump keeps the native event loop on the main
     * thread.
     */
    public static void main(String[] args) {

        UIUtils.setPreferredLookAndFeel();
        NativeInterface.open();

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("DJ Native Swing Test");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

                frame.getContentPane().add(new TouchMenuHtmlPanel(), BorderLayout.CENTER);
                // the panel starts hidden, as the menu wants it
                frame.getContentPane().getComponent(0).setVisible(true);
            
                frame.setSize(1024, 768);
                frame.setLocationByPlatform(true);
                frame.setVisible(true);              
                
            }
        });
        NativeInterface.runEventPump();
        
        

    }
    
    
    WebBrowserListener listener  = new WebBrowserListener() {
		
		@Override
		public void windowWillOpen(WebBrowserWindowWillOpenEvent arg0) {
			
		}
		
		@Override
		public void windowOpening(WebBrowserWindowOpeningEvent arg0) {
			
		}
		
		@Override
		public void windowClosing(WebBrowserEvent arg0) {
		}
		
		@Override
		public void titleChanged(WebBrowserEvent arg0) {
		}
		
		@Override
		public void statusChanged(WebBrowserEvent arg0) {
			
			UtilLog4j.logInformation(this.getClass(), "statusChanged");
			// Any status change or command from the page renews the timeout budget.
			lastActionMillisec = System.currentTimeMillis() + timeout;
		
		}
		
		@Override
		public void locationChanging(WebBrowserNavigationEvent event) {
			
				
			final String newLocation = event.getNewResourceLocation();
			UtilLog4j.logInformation(this.getClass(), "Vorrei andare a " + newLocation );
			
		}
		
		@Override
		public void locationChanged(WebBrowserNavigationEvent arg0) {
		}
		
		@Override
		public void locationChangeCanceled(WebBrowserNavigationEvent arg0) {
		}
		
		@Override
		public void loadingProgressChanged(WebBrowserEvent arg0) {
		}
		
		@Override
		public void commandReceived(WebBrowserCommandEvent arg0) {
			
			UtilLog4j.logInformation(this.getClass(), "commandReceived");
			lastActionMillisec = System.currentTimeMillis() + timeout;

		}
	};
	
	

	public void run() {
		
		while (true)
		{
			// The loop polls every 100 ms until the deadline has passed.
			if (this.lastActionMillisec > System.currentTimeMillis())
			{
				try { Thread.sleep(100); } catch (InterruptedException e) {}
				continue;
			}
			
			break;
		}		
		
		// The browser only takes calls on the Swing event thread, so HIDE is handed to it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				go("HIDE");   //allo scadere del timeout la pagina va svuotata
			}
		});
		
        // A watcher never waits for itself, which would block it for good.
        try { if (thread != Thread.currentThread()) thread.join(); } catch (InterruptedException e) { e.printStackTrace(); }	

 		
	}

	
}
