package LannoRo;

/**
 * Settings of a codec: a level, a mode and a flag, set together by configure.
 */
class CodecSettings {
	protected int level = 0;

	protected int mode = 0;

	protected boolean flag = false;

	void configure(int level, int mode, boolean flag) {
		this.level = level;
		this.mode = mode;
		this.flag = flag;
	}
}
