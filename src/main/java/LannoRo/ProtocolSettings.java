/*
 * CodecSettings preset: calls configure with fixed arguments, then sets mode.
 */
package LannoRo;

class ProtocolSettings extends CodecSettings {
	public ProtocolSettings() {
		super();
		configure(10, 4, false);
		mode = 3;
	}

}
