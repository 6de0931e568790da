package jiglet;

/**
 * Compile-only stand-in for the plug-in API's image class (list 1 of /mthd): only the members the
 * sample plug-ins call. JavaVM maps each call to its built-in by name and descriptor; never runs.
 */
public final class Image {
	public native int getWidth();

	public native int getHeight();
}
