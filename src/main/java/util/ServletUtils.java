/*
 * Starts the InitUtils collection thread when the web application starts; shutdown does nothing.
 */
package util;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ServletUtils implements ServletContextListener {
	 
    @Override
    public void contextDestroyed(ServletContextEvent contextEvent) {
    }

	@Override
	public void contextInitialized(ServletContextEvent contextEvent) {
		InitUtils init = new InitUtils();
		init.start();
	}
}
