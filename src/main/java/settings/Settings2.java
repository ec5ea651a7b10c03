/*
 * Holds one setting's fixed values plus three mutable flags; pending and enabled are not set by
 * the constructor and start false.
 */
package settings;

public final class Settings2
{
	public final int kind;
	public final int code;
	public final String label;
	public boolean active;
	public final int level;
	public final int size;
	public boolean pending;
	public boolean enabled;

	/**
	 * Arguments come in a different order than the fields: level precedes label.
	 */
	public Settings2(int kind, int code, final int level, final String label, boolean active, final int size)
	{
		this.kind = kind;
		this.code = code;
		this.label = label;
		this.active = active;
		this.level = level;
		this.size = size;
	}
}
