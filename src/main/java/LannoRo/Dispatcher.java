/*
 * Every method body here is empty, including the constructor, so no call changes any state.
 */
package LannoRo;

public class Dispatcher {
	public Dispatcher(String name, String className) {
	}

	public void addHandler(String type, MessageFilter handler) {
	}

	public void setEnabled(boolean enabled) {
	}

	void start() {
	}

	void stop() {
	}

	public void setName(String name) {
	}

	public void setProperty(String propName, String propValue) {
	}
}
