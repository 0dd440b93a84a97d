/*
 * Runs forever, asking for garbage collection every 30 seconds; a caught exception just continues
 * the loop.
 */
package util;

public class InitUtils extends Thread {
	@Override
	public void run() {
		while (true) {
			try {
				System.gc();
                Runtime.getRuntime().gc();
				Thread.sleep(30000);
			} catch (Exception e) {
				Thread.interrupted();
			}
		}
	}

}
